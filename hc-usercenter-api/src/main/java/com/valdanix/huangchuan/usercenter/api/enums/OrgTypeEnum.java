/*
 * Maps the numeric unit-type codes 4 to 7 to display names, and getNameByType turns a stored code
 * back into its name.
 */
package com.valdanix.huangchuan.usercenter.api.enums;

/**
 * @description 单位类型
 **/
public enum OrgTypeEnum {
    ORG_MANAGER(4, "管理单位"),
    ORG_MAINTENANCE(5, "养护单位"),
    ORG_OPERATE(6, "运维单位"),
    ORG_SUPERVISION(7, "监理单位")
    ;

    private Integer type;

    private String name;

    OrgTypeEnum(Integer type, String name) {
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
     * Each code is compared by hand, so a new constant needs its own line here. An unknown code
     * such as 3 gives null, and a null argument throws NullPointerException when it is unboxed.
     */
    public static String getNameByType(Integer type) {
        if (type == 4) return ORG_MANAGER.getName();
        if (type == 5) return ORG_MAINTENANCE.getName();
        if (type == 6) return ORG_OPERATE.getName();
        if (type == 7) return ORG_SUPERVISION.getName();
        return null;
    }
}
