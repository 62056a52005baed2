package com.valdanix.huangchuan.basicinfo.api.enums;

/**
 * @desc:实体对象类型
 */
public enum EntityTypeEnum {
    RIVER(1,"河道"),
    ROVER_OUTFALL(2,"排水口");

    /**
     * 实体类型
     */
    private Integer type;

    /**
     * 实体名称
     */
    private String name;

    private EntityTypeEnum(Integer type,String name){
        this.type=type;
        this.name=name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
 
    /**
     * 获取实体的ID值
     * @param value
     * @return
     */
    public static Integer getEntityType(String value) {
        // Returns 0, not null, when no name matches, including a null value. No constant uses 0 as
        // its type.
        Integer result = 0;
        EntityTypeEnum[] entityEnums = EntityTypeEnum.values();
        for (int i = 0; i < entityEnums.length; i++) {
            EntityTypeEnum entityTypeEnum = entityEnums[i];
            if (entityTypeEnum.getName().equals(value)){
            	result = entityTypeEnum.getType();
            	break;
            }
        }
        return result;
    }
    
    /**
     * 获取实体的name值
     * @param id
     * @return
     */
    public static String geEntityName(Integer id) {
    	// Returns null when no type matches or id is null. equals compares the values, so any
    	// Integer holding 2 finds ROVER_OUTFALL.
    	String result = null;
    	EntityTypeEnum[] entityTypeEnums = EntityTypeEnum.values();
    	for (int i = 0; i < entityTypeEnums.length; i++) {
    		EntityTypeEnum entityTypeEnum = entityTypeEnums[i];
    		if (entityTypeEnum.getType().equals(id)){
    			result = entityTypeEnum.getName();
    			break;
    		}
    	}
    	return result;
    }
}
