/*
 * Pairs a maintenance unit with its linked supervision unit; OrgService.querySupervisionOrg
 * returns it.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("养护单位及其监理单位")
public class OrgInfoDTO {

    @ApiModelProperty("养护单位id")
    private Long orgId;

    @ApiModelProperty("养护单位名称")
    private String orgName;

    /**
     * Names sit beside the ids, so a caller needs no second lookup to show them.
     */
    @ApiModelProperty("监理单位id")
    private Long supervisionOrgId;

    @ApiModelProperty("监理单位名称")
    private String supervisionOrgName;
}
