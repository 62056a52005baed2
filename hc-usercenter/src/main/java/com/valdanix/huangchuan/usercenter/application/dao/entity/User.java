/*
 * MyBatis-Plus mapping of sys_user: sign-in identity, a BCrypt password hash, a single org, a post
 * type and an avatar file id. Roles attach to a user through UserRole rows.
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
import lombok.NoArgsConstructor;

/**
 * 用户
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("sys_user")
@ApiModel(value = "User对象", description = "用户")
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("用户名")
    @TableField(value = "USER_NAME")
    private String userName;

    @ApiModelProperty("姓名")
    @TableField(value = "NAME")
    private String name;

    /**
     * Holds a hash, not the plain text, so a submitted password must be checked with a BCrypt
     * matcher rather than equals. A BCrypt hash is 60 characters long.
     */
    @ApiModelProperty("密码(BCrypt)")
    @TableField(value = "PASSWORD")
    private String password;

    @ApiModelProperty("电话")
    @TableField(value = "PHONE")
    private String phone;

    /**
     * Each user sits in one org, and the userNum of that org and of each of its ancestors includes
     * this user.
     */
    @ApiModelProperty("组织机构id")
    @TableField(value = "ORG_ID")
    private Long orgId;

    @ApiModelProperty("岗位 1作业人员 2养护负责人")
    @TableField(value = "POST_TYPE")
    private Integer postType;

    /**
     * Same type as BusinessFileDTO.fileId.
     */
    @ApiModelProperty("头像文件id")
    @TableField(value = "PIC_ID")
    private String picId;

    /**
     * A soft delete keeps the row, so a removed user's user name remains in the table.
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
