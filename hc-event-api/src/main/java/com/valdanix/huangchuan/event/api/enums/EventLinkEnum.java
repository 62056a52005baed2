/*
 * Names the five steps an event's handling record can hold, coded 1 to 5 in declaration order:
 * report, cancellation by the reporter, dispatch by the summary centre, handling by the
 * maintenance unit, and confirmation by the centre. The static lookups convert between code and
 * label by a linear scan and return null when nothing matches.
 */
package com.valdanix.huangchuan.event.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum EventLinkEnum {
    // 事件上报
    REPORT(1,"事件上报"),
    CANCEL(2,"上报人撤销"),
    DISTRIBUTED(3,"汇总中心派发"),
    MAINTAIN_DISPOSE(4,"养护单位处置"),
    CENTER_CONFIRM(5,"汇总中心确认");

    private Integer code;

    private String desc;

    EventLinkEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * The input must equal a label exactly. For example, 汇总中心派发 gives 3, and an empty or null
     * string gives null without scanning.
     */
    public static Integer getCodeByDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            for (EventLinkEnum be : EventLinkEnum.values()) {
                if (be.getDesc().equals(desc)) {
                    return be.getCode();
                }
            }
        }
        return null;
    }

    /**
     * For example, 4 returns 养护单位处置. A code outside 1 to 5 returns null.
     */
    public static String getDescByCode(Integer code) {
        if (code != null) {
            for (EventLinkEnum be : EventLinkEnum.values()) {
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
