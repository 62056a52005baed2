package com.valdanix.huangchuan.basicinfo.api.rpc;

import com.valdanix.huangchuan.basicinfo.api.dto.response.outfall.RiverOutfallDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.callback.RiverOutfallCallback;
import com.valdanix.huangchuan.common.api.Result;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * description：排口信息服务
 */
@FeignClient(name = "basicinfo", fallback = RiverOutfallCallback.class)
public interface RiverOutfallFeignApi {

    /**
     * id 查询
     */
    @GetMapping("/feign/riverOutfall/getById")
    Result<RiverOutfallDTO> getById(@RequestParam("id") Long id);

}
