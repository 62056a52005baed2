/*
 * Maps report type codes 1 to 3 to descriptions, with a lookup in each direction. Each lookup
 * scans values() and returns null on null, empty or unmatched input.
 */
package com.valdanix.huangchuan.pmms.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum ReportTypeEnum {

    RIVER(1,"河道"),
    ROVER_OUTFALL(2,"排水口"),
    OTHER(3,"其他")
    ;

    private Integer code;
    private String desc;

    ReportTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Example: ROVER_OUTFALL's exact description yields 2, while any string that equals no
     * description yields null.
     */
    public static Integer getCodeByDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            for (ReportTypeEnum be : ReportTypeEnum.values()) {
                if (be.getDesc().equals(desc)) {
                    return be.getCode();
                }
            }
        }
        return null;
    }

    /**
     * getDescByCode(3) returns OTHER's description, and getDescByCode(4) matches no constant and
     * returns null.
     */
    public static String getDescByCode(Integer code) {
        if (code != null) {
            for (ReportTypeEnum be : ReportTypeEnum.values()) {
                if (be.getCode().equals(code)) {
                    return be.getDesc();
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
}
