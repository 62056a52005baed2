/*
 * Maps each reason for cancelling an event to an integer code and a Chinese label. The two static
 * lookups scan values() linearly in either direction. They return null instead of throwing when
 * the input is empty, null or matches nothing, so callers must check for null.
 */
package com.valdanix.huangchuan.event.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum CancelReasonEnum {
    //其他原因
    CANCEL_REASON_OTHER(1,"其他原因"),
    //位置选错
    CANCEL_REASON_LOCATION(2,"位置选错"),
    //类型选错
    CANCEL_REASON_TYPE(3,"类型选错"),
    ;

    private Integer code;

    private String desc;

    CancelReasonEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Matching is exact and case-sensitive. A whitespace-only string such as " " is not empty, so
     * it passes the guard and then finds no match.
     */
    public static Integer getCodeByDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            for (CancelReasonEnum be : CancelReasonEnum.values()) {
                if (be.getDesc().equals(desc)) {
                    return be.getCode();
                }
            }
        }
        return null;
    }

    /**
     * Compares with equals because code is a boxed Integer. For example, 2 returns 位置选错 and 9
     * returns null.
     */
    public static String getDescByCode(Integer code) {
        if (code != null) {
            for (CancelReasonEnum be : CancelReasonEnum.values()) {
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
