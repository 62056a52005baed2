/*
 * Fallback for GeoFeignApi: when the distance query through Feign fails, distanceFind returns
 * Result.rpcCallback() rather than a list, whatever query was passed.
 */
package com.valdanix.huangchuan.basicinfo.api.rpc.callback;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.huangchuan.basicinfo.api.dto.geo.req.DistanceQuery;
import com.valdanix.huangchuan.basicinfo.api.rpc.GeoFeignApi;
import com.valdanix.huangchuan.common.api.Result;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class GeoCallback implements GeoFeignApi {

    @Override
    public Result<List<JSONObject>> distanceFind(DistanceQuery query) {
        return Result.rpcCallback();
    }
}
