/*
 * Classifies an event by the kind of site it concerns, coded 1 to 4: river, key outfall,
 * flood-prone point or other. The static lookups map labels to codes and codes to labels by a
 * linear scan over values(), and they return null instead of throwing on null, empty or unknown
 * input.
 */
package com.valdanix.huangchuan.event.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum EventTypeEnum {

    //河道
    EVENT_TYPE_RIVER(1,"河道"),
    //重点排口
    EVENT_TYPE_OUTFALL(2,"重点排口"),
    //易涝点
    EVENT_TYPE_WATERLOGGING_POINT(3,"易涝点"),
    //其他
    EVENT_TYPE_OTHER(4,"其他")
    ;

    private Integer code;

    private String desc;

    EventTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * For example, 易涝点 gives 3. Unmatched text, including 其他 with stray whitespace, gives null.
     */
    public static Integer getCodeByDesc(String desc) {
        if (!StringUtils.isEmpty(desc)) {
            for (EventTypeEnum be : EventTypeEnum.values()) {
                if (be.getDesc().equals(desc)) {
                    return be.getCode();
                }
            }
        }
        return null;
    }

    /**
     * For example, 2 returns 重点排口. Any code outside 1 to 4 returns null.
     */
    public static String getDescByCode(Integer code) {
        if (code != null) {
            for (EventTypeEnum be : EventTypeEnum.values()) {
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
