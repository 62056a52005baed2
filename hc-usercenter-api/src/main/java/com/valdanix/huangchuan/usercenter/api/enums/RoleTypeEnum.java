/*
 * Role kinds whose getType values 1, 2 and 3 are the codes Role.type stores; name is the display
 * label.
 */
package com.valdanix.huangchuan.usercenter.api.enums;

/**
 * @description 角色类型
 **/
public enum RoleTypeEnum {
    ROLE_ADMIN(1, "超级管理员"),
    ROLE_CENTER(2, "汇总中心"),
    ROLE_COMMON(3, "普通角色")
    ;

    private Integer type;

    private String name;

    RoleTypeEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }
}
