/*
 * Web-side view of the signed-in user: identity, one nested org, the user's roles and the web
 * function permission tree.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("当前用户信息")
public class CurrentUserDTO {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("用户名")
    private String userName;

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("电话")
    private String phone;

    @ApiModelProperty("岗位")
    private Integer postType;

    @ApiModelProperty("所属机构")
    private OrgDTO org;

    @ApiModelProperty("角色")
    private List<RoleDTO> roles;

    /**
     * Unlike AppUserInfoDTO, this object carries the web tree instead of the app tree and has no
     * avatar.
     */
    @ApiModelProperty("web功能权限树")
    private List<ResourceDTO> permissions;
}
