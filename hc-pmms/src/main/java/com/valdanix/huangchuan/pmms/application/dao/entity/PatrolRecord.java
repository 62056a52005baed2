/*
 * MyBatis-Plus entity of serv_patrol_record, the sheet a user files for one patrol. It holds a
 * summary and the ids of its pictures, video and voice files, each kind kept as one comma-joined
 * string.
 */
package com.valdanix.huangchuan.pmms.application.dao.entity;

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
 * 巡查记录单
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@TableName("serv_patrol_record")
@ApiModel(value = "PatrolRecord对象", description = "巡查记录单")
public class PatrolRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    @TableId(value = "ID", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("巡查ID")
    @TableField(value = "PATROL_ID")
    private Long patrolId;

    @ApiModelProperty("巡查小结")
    @TableField(value = "SUMMARY")
    private String summary;

    @ApiModelProperty("图片")
    @TableField(value = "PIC")
    private String pic;

    @ApiModelProperty("视频")
    @TableField(value = "VIDEO")
    private String video;

    @ApiModelProperty("语音")
    @TableField(value = "VOICE")
    private String voice;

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
