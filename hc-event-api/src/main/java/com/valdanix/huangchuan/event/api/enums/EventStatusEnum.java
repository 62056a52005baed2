/*
 * Gives the four states of an event as codes: 1 cancelled, 2 waiting for dispatch, 3 being
 * handled, 4 finished. The static lookups translate between these codes and their Chinese labels
 * by scanning values(). Empty, null or unknown input gives null, so a stored code that is not in
 * this list shows no label.
 */
package com.valdanix.huangchuan.event.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum EventStatusEnum {

    //已撤销
    EVENT_STATUS_CANCEL(1,"已撤销"),
    //待派发
    EVENT_STATUS_WAITING_DISTRIBUTED(2,"待派发"),
    //处置中
    EVENT_STATUS_DISPOSING(3,"处置中"),
    //已完成
    EVENT_STATUS_FINISH(4,"已完成")
    ;

    private Integer code;

    private String desc;

    EventStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Returns the code of the first constant whose label equals desc. For example, 处置中 gives 3.
     */
    public static Integer getCodeByDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            for (EventStatusEnum be : EventStatusEnum.values()) {
                if (be.getDesc().equals(desc)) {
                    return be.getCode();
                }
            }
        }
        return null;
    }

    /**
     * For example, 4 returns 已完成, and 0 returns null because no constant has that code.
     */
    public static String getDescByCode(Integer code) {
        if (code != null) {
            for (EventStatusEnum be : EventStatusEnum.values()) {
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
