/*
 * Ties a permission type string and display name to a patrol business type code. The code is read
 * from PatrolBusinessTypeEnum.PATROL_TYPE_OUTFALL (code 1) when this constant is built. The static
 * lookups scan values() and stop at the first match.
 */
package com.valdanix.huangchuan.pmms.api.enums;

public enum FunctionAuthEnum {

    EVENT_OUTFALL("OUTFALL_EVENT", "排放口巡查事件上报",PatrolBusinessTypeEnum.PATROL_TYPE_OUTFALL.getCode());

    private String type;
    private String name;
    private Integer businessType;


    FunctionAuthEnum(String type, String name, Integer businessType) {
        this.type = type;
        this.name = name;
        this.businessType = businessType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getBusinessType() {
        return businessType;
    }

    /**
     * Returns an empty string, not null, when no name matches. A null name is not rejected: it is
     * passed to equals, which finds no match, so the result is again the empty string.
     */
    public static String getTypeByName(String name) {
        String result = "";
        FunctionAuthEnum[] values = FunctionAuthEnum.values();
        for (FunctionAuthEnum d : values) {
            if (d.getName().equals(name)) {
                result = d.getType();
                break;
            }
        }
        return result;
    }

    /**
     * Unlike getTypeByName, this starts from null, so an unmatched or null type yields null.
     */
    public static String getNameByType(String type) {
        String result = null;

        FunctionAuthEnum[] values = FunctionAuthEnum.values();
        for (FunctionAuthEnum d : values) {
            if (d.getType().equals(type)) {
                result = d.getName();
                break;
            }
        }
        return result;
    }

    /**
     * A null businessType returns null without scanning; EVENT_OUTFALL stores code 1, so only that
     * code maps to its type.
     */
    public static String getTypeByBusinessType(Integer businessType) {
        if (businessType != null) {
            for (FunctionAuthEnum em : FunctionAuthEnum.values()) {
                if (em.getBusinessType() == businessType) {
                    return em.getType();
                }
            }
        }
        return null;
    }
}
