/*
 * Serves as the fallback for ResourceFeignApi. When listAll fails remotely, it returns a shared
 * failed Result instead of a resource list.
 */
package com.valdanix.huangchuan.usercenter.api.rpc.callback;

import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.ResourceDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.ResourceFeignApi;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ResourceCallback implements ResourceFeignApi {
    /**
     * The raw type lets this object stand in for Result of List of ResourceDTO.
     */
    static final Result defaultResult = Result.newFaild(String.format("接口调用失败 %s", "触发熔断"));

    @Override
    public Result<List<ResourceDTO>> listAll() {
        return defaultResult;
    }
}
