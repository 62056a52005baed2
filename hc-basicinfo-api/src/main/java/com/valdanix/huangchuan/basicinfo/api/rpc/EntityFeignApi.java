/*
 * Declares a Feign client for entity lookups on the service registered as basicinfo. Each method
 * call becomes an HTTP GET with its arguments in the query string, and EntityCallback supplies the
 * results when Feign falls back.
 */
package com.valdanix.huangchuan.basicinfo.api.rpc;

import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.callback.EntityCallback;
import com.valdanix.huangchuan.common.api.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "basicinfo", fallback = EntityCallback.class)
public interface EntityFeignApi {

    @GetMapping("/feign/entity/list")
    Result<List<EntityDTO>> getEntity(@RequestParam(value = "types", required = false) List<Integer> types);

    @GetMapping("/feign/entity/getById")
    Result<EntityDTO> getEntityById(@RequestParam("id") Long id);

    /**
     * Name and types are both marked not required, so a caller may pass null for either or both.
     */
    @GetMapping("/feign/entity/getByName")
    Result<List<EntityDTO>> getByName(@RequestParam(value = "name", required = false) String name,
                                      @RequestParam(value = "types", required = false) List<Integer> types);
}
