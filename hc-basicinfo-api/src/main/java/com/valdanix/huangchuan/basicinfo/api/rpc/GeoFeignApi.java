/*
 * Declares a Feign client for a distance query on the basicinfo service, with GeoCallback as its
 * fallback.
 */
package com.valdanix.huangchuan.basicinfo.api.rpc;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.huangchuan.basicinfo.api.dto.geo.req.DistanceQuery;
import com.valdanix.huangchuan.basicinfo.api.rpc.callback.GeoCallback;
import com.valdanix.huangchuan.common.api.Result;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "basicinfo", fallback = GeoCallback.class)
public interface GeoFeignApi {

    /**
     * Unlike the GET lookups, the query object travels in the request body, and each result comes
     * back as an untyped fastjson JSONObject.
     */
    @PostMapping("feign/geo/data/distanceFind")
    Result<List<JSONObject>> distanceFind(@RequestBody DistanceQuery query);

}
