/*
 * Body for creating or updating an organisation. id is needed only for updates, and name must not
 * be blank when the endpoint applies Bean Validation. parentId is 0 for a top-level unit, and type
 * is a string code such as "5".
 */
package com.valdanix.huangchuan.usercenter.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
@ApiModel("组织机构新增修改model")
public class OrgSaveRequest {

    @ApiModelProperty("主键ID 修改必传")
    private Long id;

    @ApiModelProperty("名称")
    @NotBlank(message = "名称不能为空")
    private String name;

    @ApiModelProperty("上级机构id 一级机构为0")
    private Long parentId;

    @ApiModelProperty("单位类型 一级机构必填 如 :4: 4管理单位，5养护单位,6运维单位 7监理单位")
    private String type;

    @ApiModelProperty("养护单位对应的监理单位id")
    private Long supervisionOrgId;
}
