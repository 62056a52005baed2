package com.valdanix.huangchuan.event.api.enums;

/**
 * Data permissions that widen a user's pending events; the code is the data permission's code in
 * the user centre.
 */
public enum EventPendingDataPermissionEnum {
    //养护单位待处置
    PENDING_MAINTAIN_DISPOSE("PENDING_MAINTAIN_DISPOSE", "本单位待养护处置事件"),
    ;

    private String code;

    private String desc;

    EventPendingDataPermissionEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
