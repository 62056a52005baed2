/*
 * Answers the "entities within a radius" query. It loads every undeleted row that has both
 * coordinates, computes each row's great-circle distance from the query point in Java, keeps rows
 * at or within the radius, and sorts them nearest first. Each hit is returned as an ordered JSON
 * object rather than a DTO.
 */
package com.valdanix.huangchuan.basicinfo.application.rpc;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.basicinfo.api.dto.geo.req.DistanceQuery;
import com.valdanix.huangchuan.basicinfo.api.rpc.GeoFeignApi;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.Entity;
import com.valdanix.huangchuan.basicinfo.application.dao.mapper.EntityMapper;
import com.valdanix.huangchuan.common.api.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "地理rpc接口")
@RestController
public class GeoFeignApiImpl implements GeoFeignApi {

    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * Read by the single query in distanceFind, which loads all candidate rows.
     */
    @Resource
    private EntityMapper entityMapper;

    @ApiOperation("查询距离内的实体 由近及远")
    @Override
    public Result<List<JSONObject>> distanceFind(@Validated DistanceQuery query) {
        // The null checks matter because the coordinates are unboxed into double for distance(),
        // where a null would throw.
        List<Entity> entities = entityMapper.selectList(new LambdaQueryWrapper<Entity>()
                .eq(Entity::getDeleted, 0)
                .isNotNull(Entity::getLongitude)
                .isNotNull(Entity::getLatitude));
        // The radius check uses <=, so a row exactly at the radius is kept. Sorting an ordered
        // stream is stable, so rows at equal distance keep the order in which the query returned
        // them.
        return Result.newSuccess(entities.stream()
                .map(x -> {
                    // Fastjson's ordered flag keeps keys in insertion order, so id comes first and
                    // distance last in the output.
                    JSONObject o = new JSONObject(true);
                    o.put("id", x.getId());
                    o.put("name", x.getName());
                    o.put("type", x.getType());
                    o.put("longitude", x.getLongitude());
                    o.put("latitude", x.getLatitude());
                    // Longitude goes before latitude, matching the parameter order of distance().
                    o.put("distance", distance(query.getLongitude(), query.getLatitude(), x.getLongitude(), x.getLatitude()));
                    return o;
                })
                .filter(o -> o.getDoubleValue("distance") <= query.getDistance())
                .sorted(Comparator.comparingDouble(o -> o.getDoubleValue("distance")))
                .collect(Collectors.toList()));
    }

    /**
     * Haversine great-circle distance in metres between two points given in degrees.
     */
    static double distance(double lng1, double lat1, double lng2, double lat2) {
        // Example: from (100.0, 20.0) to (100.001, 20.0), dLat is 0 and dLng is 1.7453e-5 rad.
        // Then a = cos²20°·sin²(8.7266e-6) = 0.88302·7.6154e-11 = 6.7246e-11, and the result is
        // 2·6371008.8·asin(8.2004e-6) ≈ 104.49 m.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
