/*
 * Codes for the client a function permission belongs to; getType gives the Integer stored in
 * Resource.authType and ResourceDTO.authType.
 */
package com.valdanix.huangchuan.usercenter.api.enums;

/**
 * @description 权限类型
 **/
public enum AuthTypeEnum {
    WEB(1, "web端"),
    APP(2, "app端")
    ;

    private Integer type;

    private String name;

    AuthTypeEnum(Integer type, String name) {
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
