/*
 * Entity RPC reply, filled by copying the same-named id and name from an Entity row.
 */
package com.valdanix.huangchuan.basicinfo.api.dto.response.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("实体")
public class EntityDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("名称")
    private String name;
}
