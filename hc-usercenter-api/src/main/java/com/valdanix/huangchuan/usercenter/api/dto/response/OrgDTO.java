/*
 * One organization, either a top-level unit (sign 1) or a department below one (sign 0), nested
 * through children to build a tree.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("组织机构")
public class OrgDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("名称")
    private String name;

    @ApiModelProperty("单位类型 如 :4: 4管理单位，5养护单位,6运维单位 7监理单位")
    private String type;

    @ApiModelProperty("1一级机构(单位) 0部门")
    private Integer sign;

    @ApiModelProperty("上级id")
    private Long parentId;

    /**
     * With the documented /0/1/ form, the path holds every ancestor id, so an org lies under org 1
     * when its path contains /1/.
     */
    @ApiModelProperty("上级id路径 如 /0/1/")
    private String parentIdPath;

    @ApiModelProperty("人数")
    private Integer userNum;

    @ApiModelProperty("监理单位id")
    private Long supervisionOrgId;

    /**
     * The three firstOrg fields describe the top-level unit this org belongs to.
     */
    @ApiModelProperty("所属一级机构id")
    private Long firstOrgId;

    @ApiModelProperty("所属一级机构名称")
    private String firstOrgName;

    @ApiModelProperty("所属一级机构类型")
    private String firstOrgType;

    @ApiModelProperty("下级")
    private List<OrgDTO> children;
}
