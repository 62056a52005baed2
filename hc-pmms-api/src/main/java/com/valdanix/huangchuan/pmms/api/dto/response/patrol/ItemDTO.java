/*
 * Generic map-layer item with a business id, a name and coordinates. Lombok's @Data generates the
 * accessors but leaves out equals and hashCode, because both are written by hand here.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.patrol;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Objects;

/**
 * @description: 通用图层对象信息
 */
@Data
@ApiModel("通用图层对象信息")
public class ItemDTO {

    @ApiModelProperty("业务id")
    private String businessId;

    @ApiModelProperty
    private String name;

    @ApiModelProperty("经度")
    private Double longitude;

    @ApiModelProperty("纬度")
    private Double latitude;


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ItemDTO itemDTO = (ItemDTO) o;
        // Identity rests on businessId alone, so two items with the same id but different names or
        // coordinates are equal and a HashSet keeps one. Two null ids also count as equal.
        return Objects.equals(businessId, itemDTO.businessId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(businessId);
    }
}
