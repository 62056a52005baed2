/*
 * Update request that inherits all save fields and their constraints. It adds the maintenance unit
 * id held before the change, which must also be non-null.
 */
package com.valdanix.huangchuan.pmms.api.dto.request.config;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Package: com.valdanix.huangchuan.pmms.api.dto.request.config
 * @ClassName: PatrolConfigUpdateReq
 */
@Data
@ApiModel("巡查配置更新")
public class PatrolConfigUpdateReq extends PatrolConfigSaveReq {
    @ApiModelProperty("原单位id")
    @NotNull(message = "原单位id不能为空")
    private Long oldOrgId;
}
