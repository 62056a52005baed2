/*
 * Request body for a password change, holding the old password and the new one twice.
 */
package com.valdanix.huangchuan.usercenter.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotBlank;

@Data
@ApiModel("修改密码model")
public class UpdatePwdRequest {

    @ApiModelProperty("原密码")
    @NotBlank(message = "原密码不能为空")
    private String oldPwd;

    @ApiModelProperty("新密码")
    @NotBlank(message = "新密码不能为空")
    private String newPwd;

    /**
     * The constraints only check that each value is present; no annotation compares confirmPwd
     * with newPwd.
     */
    @ApiModelProperty("确认新密码")
    @NotBlank(message = "确认密码不能为空")
    private String confirmPwd;
}
