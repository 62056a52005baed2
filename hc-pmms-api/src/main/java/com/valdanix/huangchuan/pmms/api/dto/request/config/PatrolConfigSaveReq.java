/*
 * Request body for saving a patrol configuration, which links a list of entity ids to one
 * maintenance unit under a patrol business type; Lombok's @Data generates the accessors.
 */
package com.valdanix.huangchuan.pmms.api.dto.request.config;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Package: com.valdanix.huangchuan.pmms.api.dto.request.config
 * @ClassName: PatrolConfigSaveReq
 */
@Data
@ApiModel("巡查配置信息保存")
public class PatrolConfigSaveReq {
    @ApiModelProperty("养护单位id")
    @NotNull(message = "单位id不能为空")
    private Long orgId;
    @ApiModelProperty("实体id")
    @NotEmpty(message = "对象id不能为空")
    private List<Long> entityIds;
    @ApiModelProperty("实体类型")
    @NotNull(message = "巡查业务类型")
    private Integer patrolBusinessType;
}
