/*
 * Holds the MongoDB collection name and field names for stored patrol trajectory data, so queries
 * share one set of constants.
 */
package com.valdanix.huangchuan.pmms.application.dao.entity;

/**
 * 定义mongodb里巡查数据的信息：collection的名、字段名等
 **/
public interface PTD {

    String COLLECTION = "patrol_trajectory_data";

    /**
     * 字段(collection里原始字段id名：_id)
     */
    String ID = "_id";

    /**
     * Links each trajectory document to its patrol record.
     */
    String PATROL_ID = "patrolId";

    String MILEAGE = "mileage";

    /**
     * 推送点位的类型
     */
    String TYPE = "type";

    String CREATE_TIME = "createTime";

    /**
     * 轨迹点
     */
    String POINTS = "points";

}
