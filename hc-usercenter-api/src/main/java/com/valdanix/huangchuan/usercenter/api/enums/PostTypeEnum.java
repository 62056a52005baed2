/*
 * Pairs the post codes 1 and 2 with display names, and getNameByType turns a code back into its
 * name.
 */
package com.valdanix.huangchuan.usercenter.api.enums;

/**
 * @description 用户岗位
 **/
public enum PostTypeEnum {
    CLEANING(1, "作业人员"),
    MAINTENANCE(2, "养护负责人")
    ;

    private Integer type;

    private String name;

    PostTypeEnum(Integer type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Any code other than 1 or 2 gives null, and a null argument throws NullPointerException when
     * it is unboxed for the comparison.
     */
    public static String getNameByType(Integer type) {
        if (type == 1) return CLEANING.getName();
        if (type == 2) return MAINTENANCE.getName();
        return null;
    }
}
