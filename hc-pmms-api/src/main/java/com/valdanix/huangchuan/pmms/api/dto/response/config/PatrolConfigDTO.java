/*
 * Response view of a patrol configuration that inherits every field of the save request and adds
 * display names for the organization and the configured entities.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.config;

import com.valdanix.huangchuan.pmms.api.dto.request.config.PatrolConfigSaveReq;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @description: 巡查配置基本信息
 */


@Data
@ApiModel("巡查配置信息")
public class PatrolConfigDTO extends PatrolConfigSaveReq {

    @ApiModelProperty("单位名称")
    private String orgName;

    @ApiModelProperty("实体名称")
    private String entityNames;
}
