/*
 * Fallback for EntityFeignApi: Feign routes a call here when the remote entity lookup cannot be
 * completed, and every method ignores its arguments and returns Result.rpcCallback() instead of
 * data.
 */
package com.valdanix.huangchuan.basicinfo.api.rpc.callback;

import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi;
import com.valdanix.huangchuan.common.api.Result;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so Feign can find it through the fallback attribute.
 */
@Component
public class EntityCallback implements EntityFeignApi {

    @Override
    public Result<List<EntityDTO>> getEntity(List<Integer> types) {
        return Result.rpcCallback();
    }

    @Override
    public Result<EntityDTO> getEntityById(Long id) {
        return Result.rpcCallback();
    }

    @Override
    public Result<List<EntityDTO>> getByName(String name, List<Integer> types) {
        return Result.rpcCallback();
    }
}
