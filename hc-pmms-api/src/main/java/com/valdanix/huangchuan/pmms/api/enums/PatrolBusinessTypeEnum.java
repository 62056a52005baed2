/*
 * Defines patrol business types, each as a code, a description, a map layer name and a set of
 * entity type numbers. FunctionAuthEnum and FunctionRecordAuthEnum both store
 * PATROL_TYPE_OUTFALL's code as their business type. The static lookups scan values() and return
 * the first match, or null on null, empty or unmatched input.
 */
package com.valdanix.huangchuan.pmms.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum PatrolBusinessTypeEnum {

    /**
     * Code 1 here is copied into both auth enums when they load, so changing it changes the code
     * their getTypeByBusinessType methods match.
     */
    PATROL_TYPE_OUTFALL(1,"排水口巡查", "river_outfall_point",2),
    ;
    private Integer code;
    private String desc;
    private String layerName;
    /**
     * Filled from the constructor's varargs, so PATROL_TYPE_OUTFALL holds a one-element array
     * containing 2.
     */
    private Integer[] entityTypes;

    PatrolBusinessTypeEnum(Integer code, String desc, String layerName, Integer... entityTypes) {
        this.code = code;
        this.desc = desc;
        this.layerName = layerName;
        this.entityTypes = entityTypes;
    }

    /**
     * Given PATROL_TYPE_OUTFALL's exact description, this returns 1. Null, an empty string or any
     * other string returns null.
     */
    public static Integer getCodeByDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            for (PatrolBusinessTypeEnum be : PatrolBusinessTypeEnum.values()) {
                if (be.getDesc().equals(desc)) {
                    return be.getCode();
                }
            }
        }
        return null;
    }

    public static String getDescByCode(Integer code) {
        if (code != null) {
            for (PatrolBusinessTypeEnum be : PatrolBusinessTypeEnum.values()) {
                if (be.getCode().equals(code)) {
                    return be.getDesc();
                }
            }
        }
        return null;
    }

    public static String getLayerByCode(Integer code){
        if (code != null) {
            for (PatrolBusinessTypeEnum be : PatrolBusinessTypeEnum.values()) {
                if (be.getCode().equals(code)) {
                    return be.getLayerName();
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it alters the constant's entity
     * types for the rest of the run.
     */
    public static Integer[] getEntityTypesByCode(Integer code) {
        if (code != null) {
            for (PatrolBusinessTypeEnum be : PatrolBusinessTypeEnum.values()) {
                if (be.getCode().equals(code)) {
                    return be.getEntityTypes();
                }
            }
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getCode() {
        return code;
    }

    public Integer[] getEntityTypes(){
        return this.entityTypes;
    }

    public String getLayerName() {
        return layerName;
    }
}
