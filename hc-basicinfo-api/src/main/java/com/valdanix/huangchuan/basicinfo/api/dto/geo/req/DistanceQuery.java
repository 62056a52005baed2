/*
 * Request body of the geo distance search: a point and a radius. All three values are required and
 * are checked by validation.
 */
package com.valdanix.huangchuan.basicinfo.api.dto.geo.req;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

@Data
@ApiModel("距离查询")
public class DistanceQuery {

    @ApiModelProperty("经度")
    @NotNull(message = "经度不能为空")
    private Double longitude;

    @ApiModelProperty("纬度")
    @NotNull(message = "纬度不能为空")
    private Double latitude;

    /**
     * Compared in metres against the haversine distance computed by GeoFeignApiImpl.
     */
    @ApiModelProperty("距离(米)")
    @NotNull(message = "距离不能为空")
    private Double distance;
}
