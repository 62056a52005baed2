/*
 * Lists four resource kinds, coded 1 to 4, each with a display name. Unlike the other two enums,
 * it has no lookup from a code back to a name.
 */
package com.valdanix.huangchuan.usercenter.api.enums;

/**
 * @description 资源类型
 **/
public enum ResourceTypeEnum {
    RESOURCE_SYSTEM(1,"系统"),
    RESOURCE_MENU(2,"菜单"),
    RESOURCE_FUNCTION(3,"功能"),
    RESOURCE_CHILD_FUNCTION(4,"子功能(或者隐藏功能)"),
    ;

    private Integer type;

    private String name;

    ResourceTypeEnum(Integer type,String name) {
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
