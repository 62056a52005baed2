/*
 * MyBatis-Plus mapping of sys_org, where top-level units (sign 1) and their departments (sign 0)
 * form one tree. Each row stores its direct parent, its full ancestor path and a headcount that
 * includes the orgs below it.
 */
package com.valdanix.huangchuan.usercenter.application.dao.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.TableName;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * 组织机构. Two Org objects are equal when they stand for the same org, whatever their counts, so
 * an org lying on both the old and the new chain of a moved user keeps its count.
 */
@Data
@EqualsAndHashCode(of = "id")
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_org")
@ApiModel(value = "Org对象", description = "组织机构")
public class Org implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("名称")
    @TableField(value = "NAME")
    private String name;

    @ApiModelProperty("单位类型 如 :4: 4管理单位，5养护单位,6运维单位 7监理单位")
    @TableField(value = "TYPE")
    private String type;

    @ApiModelProperty("1一级机构(单位) 0部门")
    @TableField(value = "SIGN")
    private Integer sign;

    @ApiModelProperty("上级id 一级机构为0")
    @TableField(value = "PARENT_ID")
    private Long parentId;

    /**
     * With the documented /0/1/ form the path holds every ancestor, so an org lies under org 1
     * when its path contains /1/.
     */
    @ApiModelProperty("上级id路径 如 /0/1/")
    @TableField(value = "PARENT_ID_PATH")
    private String parentIdPath;

    /**
     * Counts the users of this org and of every org beneath it. Adding one user to a department
     * two levels below its unit therefore raises three rows: the department, its parent and the
     * unit.
     */
    @ApiModelProperty("人数(含下级)")
    @TableField(value = "USER_NUM")
    private Integer userNum;

    /**
     * Set on a maintenance unit (type 5) to point at its supervision unit (type 7); OrgInfoDTO
     * carries the pair.
     */
    @ApiModelProperty("养护单位对应的监理单位id")
    @TableField(value = "SUPERVISION_ORG_ID")
    private Long supervisionOrgId;

    /**
     * Uses the same logical delete and insert fill as the other entities in this package.
     */
    @ApiModelProperty("是否删除")
    @TableField(value = "IS_DELETED", fill = FieldFill.INSERT)
    @TableLogic
    private Integer isDeleted;

    @ApiModelProperty("创建时间")
    @TableField(value = "CREATE_TIME", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @TableField(value = "UPDATE_TIME", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
