/*
 * Declares the single call that fetches every resource from the usercenter service as a list of
 * ResourceDTO inside a Result. A failed call is answered by ResourceCallback.
 */
package com.valdanix.huangchuan.usercenter.api.rpc;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.ResourceDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.callback.ResourceCallback;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * The call takes no parameters. The fallback it names has to be a Spring bean for Feign to use it.
 */
@FeignClient(name = "usercenter", fallback = ResourceCallback.class)
public interface ResourceFeignApi {

    /**
     * 查询所有资源
     */
    @GetMapping(value = "/feign/resource/listAll")
    Result<List<ResourceDTO>> listAll();
}
