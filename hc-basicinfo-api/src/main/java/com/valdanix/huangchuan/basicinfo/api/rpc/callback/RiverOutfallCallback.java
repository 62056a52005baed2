/*
 * Fallback for RiverOutfallFeignApi, registered as a Spring bean; when the outfall lookup through
 * Feign fails, getById returns Result.rpcCallback() regardless of the id given.
 */
package com.valdanix.huangchuan.basicinfo.api.rpc.callback;

import com.valdanix.huangchuan.basicinfo.api.dto.response.outfall.RiverOutfallDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.RiverOutfallFeignApi;
import com.valdanix.huangchuan.common.api.Result;

import org.springframework.stereotype.Component;

@Component
public class RiverOutfallCallback implements RiverOutfallFeignApi {
    @Override
    public Result<RiverOutfallDTO> getById(Long id) {
        return Result.rpcCallback();
    }
}
