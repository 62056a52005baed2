/*
 * Pairs the two event urgency levels, 1 一般 and 2 紧急, with lookups between code and label. Each
 * lookup walks values() in declaration order and returns null on null, empty or unknown input,
 * never throwing.
 */
package com.valdanix.huangchuan.event.api.enums;

import org.apache.commons.lang3.StringUtils;

public enum  EventLevelEnum {
    //一般
    COMMONLY(1,"一般"),
    //紧急
    URGENT(2,"紧急"),
    ;

    private Integer code;

    private String desc;

    EventLevelEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Only the exact labels 一般 and 紧急 resolve, to 1 and 2. Any other text gives null.
     */
    public static Integer getCodeByDesc(String desc){
        if(!StringUtils.isEmpty(desc)){
            for(EventLevelEnum be:EventLevelEnum.values()){
                if(be.getDesc().equals(desc)){
                    return be.getCode();
                }
            }
        }
        return null;
    }

    /**
     * Uses equals on the boxed codes. For example, 2 returns 紧急, and 3 or null returns null.
     */
    public static String getDescByCode(Integer code){
        if(code!=null){
            for(EventLevelEnum be:EventLevelEnum.values()){
                if(be.getCode().equals(code)){
                    return be.getDesc();
                }
            }
        }
        return null;
    }
}
