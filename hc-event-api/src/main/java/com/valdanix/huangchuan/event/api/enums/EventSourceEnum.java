/*
 * Lists where an event came from, namely monitoring alerts, patrol maintenance or a direct report,
 * coded 1 to 3. Its static lookups translate code to label and back by scanning values(), and they
 * return null on null, empty or unknown input.
 */
package com.valdanix.huangchuan.event.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum EventSourceEnum {

    //监测预警
    EVENT_SOURCE_EWC(1,"监测预警"),
    //巡查养护
    EVENT_SOURCE_PMMS(2,"巡查养护"),
    // 直接上报
    EVENT_SOURCE_DIRECT(3,"直接上报"),
    ;

    private Integer code;

    private String desc;

    EventSourceEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Exact label match only. For example, 直接上报 gives 3, and a label with extra spaces gives null.
     */
    public static Integer getCodeByDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            for (EventSourceEnum be : EventSourceEnum.values()) {
                if (be.getDesc().equals(desc)) {
                    return be.getCode();
                }
            }
        }
        return null;
    }

    /**
     * For example, 1 returns 监测预警. Null skips the loop and returns null.
     */
    public static String getDescByCode(Integer code) {
        if (code != null) {
            for (EventSourceEnum be : EventSourceEnum.values()) {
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
