/*
 * Maps one row of the serv_event table to an object that MyBatis-Plus reads and writes, with
 * Lombok generating accessors, a builder and both constructors, and Swagger annotations describing
 * each field for API docs. Columns are named explicitly on every field. The create, update and
 * delete-flag columns rely on MyBatis-Plus automatic filling. The four current-link columns follow
 * a different null rule on update than the other columns.
 */
package com.valdanix.huangchuan.event.application.dao.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.FieldStrategy;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Event对象 事件表
 */
@TableName("serv_event")
@ApiModel(value = "Event对象", description = "事件表")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Event implements Serializable {
    /**
     * Pinned so that Java serialization does not derive a version from the class structure, which
     * would change whenever a field is added.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("巡查ID（非巡查事件为空）")
    @TableField(value = "PATROL_ID")
    private Long patrolId;

    @ApiModelProperty("编码")
    @TableField(value = "CODE")
    private String code;

    @ApiModelProperty("事件名称")
    @TableField(value = "NAME")
    private String name;

    @ApiModelProperty("发生时间")
    @TableField(value = "OCCUR_TIME")
    private LocalDateTime occurTime;

    @ApiModelProperty("所属对象类型")
    @TableField(value = "ENTITY_TYPE")
    private Integer entityType;

    @ApiModelProperty("所属对象ID")
    @TableField(value = "ENTITY_ID")
    private Long entityId;

    @ApiModelProperty("发生地址")
    @TableField(value = "OCCUR_ADDRESS")
    private String occurAddress;

    @ApiModelProperty("事件等级")
    @TableField(value = "LEVEL")
    private Integer level;

    @ApiModelProperty("事件描述")
    @TableField(value = "DESCRIPTION")
    private String description;

    /**
     * Coordinates are kept as strings, so nothing here checks that they are numeric or in range.
     */
    @ApiModelProperty("纬度")
    @TableField(value = "LATITUDE")
    private String latitude;

    @ApiModelProperty("经度")
    @TableField(value = "LONGITUDE")
    private String longitude;

    @ApiModelProperty("图片")
    @TableField(value = "PIC")
    private String pic;

    @ApiModelProperty("视频")
    @TableField(value = "VIDEO")
    private String video;

    @ApiModelProperty("语音")
    @TableField(value = "VOICE")
    private String voice;

    @ApiModelProperty("事件类型 1河道、2重点排口、3易涝点，4其他")
    @TableField(value = "TYPE")
    private Integer type;

    @ApiModelProperty("事件来源 1：监测预警 2：巡查事件上报 3：直接上报")
    @TableField(value = "EVENT_SOURCE")
    private Integer eventSource;

    @ApiModelProperty("上报单位类型 4:管理单位 5：养护单位")
    @TableField(value = "ORG_TYPE")
    private Integer orgType;

    @ApiModelProperty("事件状态")
    @TableField(value = "STATUS")
    private Integer status;

    @ApiModelProperty("上报单位")
    @TableField(value = "ORG_ID")
    private Long orgId;

    @ApiModelProperty("上报人")
    @TableField(value = "USER_ID")
    private Long userId;

    @ApiModelProperty("结果 1已解决 0未解决")
    @TableField(value = "CONSEQUENCE")
    private Integer consequence;

    @ApiModelProperty("结案时间")
    @TableField(value = "CLOSED_TIME")
    private LocalDateTime closedTime;

    @ApiModelProperty("创建时间")
    @TableField(value = "CREATE_TIME",fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @TableField(value = "UPDATE_TIME",fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;

    @ApiModelProperty("是否删除")
    @TableField(value = "IS_DELETED",fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    @ApiModelProperty("最近一次流程处理时间")
    @TableField(value = "LAST_HANDLE_TIME")
    private LocalDateTime lastHandleTime;

    @ApiModelProperty("处置时限（最新） 便于查询")
    @TableField(value = "HANDLE_TIME_LIMIT")
    private LocalDateTime handleTimeLimit;

    @ApiModelProperty("当前流程状态")
    @TableField(value = "CURRENT_LINK", strategy = FieldStrategy.IGNORED)
    private Integer currentLink;

    @ApiModelProperty("当前处理人")
    @TableField(value = "CURRENT_LINK_USER", strategy = FieldStrategy.IGNORED)
    private Long currentLinkUser;

    @ApiModelProperty("当前处理部门")
    @TableField(value = "CURRENT_LINK_ORG", strategy = FieldStrategy.IGNORED)
    private Long currentLinkOrg;

    @ApiModelProperty("当前处理角色")
    @TableField(value = "CURRENT_LINK_ROLE", strategy = FieldStrategy.IGNORED)
    private Long currentLinkRole;
}
