/*
 * Lightweight pairing of a user's name with the name of the user's org, keyed by user id, for
 * display lookups.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("用户名称及组织机构名称")
public class UserOrgDTO {

    @ApiModelProperty("用户id")
    private Long userId;

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("组织机构名称")
    private String orgName;
}
