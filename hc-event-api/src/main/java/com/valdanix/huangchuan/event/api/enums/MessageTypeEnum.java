/*
 * Codes for the type stored on each Message row; EVENT, code 1, is the only member.
 */
package com.valdanix.huangchuan.event.api.enums;

/**
 * What a message is about.
 */
public enum MessageTypeEnum {
    //事件
    EVENT(1, "事件"),
    /**
     * The lone semicolon ends the constant list so that the fields and constructor can follow.
     */
    ;

    private Integer code;

    private String desc;

    MessageTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
