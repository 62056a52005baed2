package com.valdanix.huangchuan.basicinfo.api.dto.request.river;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 通用河道列表查询
 **/
@Data
@ApiModel("通用河道列表查询")
public class RiverListReq {

    /**
     * 河道实体id列表
     */
    @ApiModelProperty("河道id")
    private List<Long> entityIds;

    /**
     * 名称
     */
    @ApiModelProperty("河道名称")
    private String name;

    /**
     * sql排序 ASC Key
     */
    @ApiModelProperty(value = "SQL 排序 ASC 数组")
    private String[] ascs;

    /**
     * sql排序 DESC Key
     */
    @ApiModelProperty(value = "SQL 排序 DESC 数组")
    private String[] descs;
}
