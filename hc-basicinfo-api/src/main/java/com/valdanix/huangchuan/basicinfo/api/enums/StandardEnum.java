package com.valdanix.huangchuan.basicinfo.api.enums;

import org.apache.commons.lang3.StringUtils;

/**
 * @desc:检测标准
 */
public enum StandardEnum {
    /**
     * Values use Roman numeral characters (Ⅰ to Ⅴ), so ASCII text such as "IV" matches nothing.
     */
    ONE(1,"Ⅰ","Ⅰ类"),
    TWO(2,"Ⅱ","Ⅱ类"),
    THREE(3,"Ⅲ","Ⅲ类"),
    FOUR(4,"Ⅳ","Ⅳ类"),
    FIVE(5,"Ⅴ","Ⅴ类"),
    SIX(6,"劣Ⅴ","劣Ⅴ类");

    /**
     * 检测标准ID
     */
    private Integer type;

    /**
     * 检测标准值
     */
    private String value;
    
    private String desc;

    private StandardEnum(Integer type,String value,String desc){
        this.type=type;
        this.value=value;
        this.desc=desc;
    }
 
    /**
     * 获取检测标准编号
     * @param value
     * @return
     */
    public static Integer getStandardId(String value) {
        // Matches the short value, not the desc: "Ⅳ" gives 4, while "Ⅳ类", an unknown value or null
        // gives null.
        Integer result = null;
        StandardEnum[] standardEnums = StandardEnum.values();
        for (int i = 0; i < standardEnums.length; i++) {
            StandardEnum standardEnum = standardEnums[i];
            if (standardEnum.getValue().equals(value)){
            	result = standardEnum.getType();
            	break;
            }
        }
        return result;
    }
    
    /**
     * 获取检测标准编号
     * @param desc
     * @return
     */
    public static Integer getStandardIdByDesc(String desc) {
    	StandardEnum[] standardEnums = StandardEnum.values();
    	// A null or empty desc returns null without scanning. "劣Ⅴ类" gives 6.
    	if(StringUtils.isNotEmpty(desc)) {
	    	for (int i = 0; i < standardEnums.length; i++) {
	    		StandardEnum standardEnum = standardEnums[i];
	    		if (standardEnum.getDesc().equals(desc)){
	    			return standardEnum.getType();
	    		}
	    	}
    	}
    	return null;
    }
    
    /**
     * 获取检测标准值
     * @param id
     * @return
     */
    public static String getStandardValue(Integer id) {
    	// This is the inverse of getStandardId: 6 gives "劣Ⅴ", and an unknown or null id gives
    	// null.
    	String result = null;
    	StandardEnum[] standardEnums = StandardEnum.values();
    	for (int i = 0; i < standardEnums.length; i++) {
    		StandardEnum standardEnum = standardEnums[i];
    		if (standardEnum.getType().equals(id)){
    			result = standardEnum.getValue();
    			break;
    		}
    	}
    	return result;
    }

	public String getDesc() {
		return desc;
	}
	
	/**
	 * 获取检测标准描述
	 * @param type
	 * @return
	 */
	public static String getDescByType(Integer type) {
		// A null type returns null before any comparison is made.
		if(type!=null) {
			StandardEnum[] standardEnums = StandardEnum.values();
			for(StandardEnum se:standardEnums) {
				if(se.getType()==type) {
					return se.getDesc();
				}
			}
		}
		return null;
	}

	public Integer getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

}
