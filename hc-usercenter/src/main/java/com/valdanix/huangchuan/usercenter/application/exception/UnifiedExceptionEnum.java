/*
 * Error codes in the 60000 range, each paired with a Chinese user-facing message, exposed through
 * the shared IEnum contract so callers can report failures as code and message pairs.
 */
package com.valdanix.huangchuan.usercenter.application.exception;

import com.valdanix.huangchuan.common.enums.IEnum;

public enum UnifiedExceptionEnum implements IEnum {
    ID_NOT_EXIST(60000, "ID错误！"),
    ID_IS_NULL_ERROR(60001, "ID不能为空！"),
    SAME_NAME_ERROR(60002, "名称重复！"),
    PHONE_ERROR(60003, "电话号码不正确"),

    ORG_DELETE_ERROR(60004, "当前组织机构下绑定了用户，不可删除"),
    SAME_USER_NAME_ERROR(60005, "该用户名已存在！"),
    SAME_CODE_ERROR(60006, "该编码已存在"),

    SYS_ROLE_DELETE_ERROR(60007, "超级管理员不可删除"),
    CENTER_ROLE_DEL_EROOR(60015, "汇总中心角色不可删除"),
    SYS_ROLE_UPDATE_ERROR(60008, "超级管理员不可更改权限"),
    SYS_ROLE_UPDATE_NAME_ERROR(60008, "超级管理员不可更名称"),
    ROLE_DELETED_ERROR(60009, "该角色绑定了用户，不能删除！"),
    ORG_NAME_EXIST(60010, "机构名称已存在"),
    USER_NOT_EXIST_ERROR(60011, "用户不存在"),
    PWD_CONFIRM_NEW_NOT_SAME_ERROR(60012, "两次新密码不相同，请重新输入！"),
    PWD_OLD_ERROR(60013, "与原密码不符，请重新输入！"),
    ORG_NOT_EXIST(60014, "养护单位绑定的监理单位信息不存在，请先进行维护！")


    ;


    /**
     * 返回码
     */
    private Integer code;

    /**
     * 返回消息
     */
    private String message;

    /**
     * Each constant fixes its code and message where it is declared, and nothing here changes them
     * afterwards.
     */
    UnifiedExceptionEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
