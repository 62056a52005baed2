/*
 * Outfall RPC reply: id, name and coordinates, copied by matching property name from an outfall's
 * Entity row.
 */
package com.valdanix.huangchuan.basicinfo.api.dto.response.outfall;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("排水口")
public class RiverOutfallDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("经度")
    private Double longitude;

    @ApiModelProperty("纬度")
    private Double latitude;
}
