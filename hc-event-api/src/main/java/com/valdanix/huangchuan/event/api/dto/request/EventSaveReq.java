/*
 * Carries the fields of an event report into the event API. Lombok @Data generates the getters,
 * setters, equals, hashCode and toString, and the Swagger annotations document each field. The
 * @NotNull constraints reject only null, and they take effect only where the object is validated.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@ApiModel(value = "事件上报实体类")
public class EventSaveReq {

    /**
     * No annotation enforces the rule in the description, so a null patrolId passes validation for
     * every eventSource.
     */
    @ApiModelProperty("巡查记录单ID 巡查事件上报时必填")
    private Long patrolId;

    @ApiModelProperty(value = "事件名称")
    @NotNull(message = "事件名称不可为空")
    private String name;

    @ApiModelProperty(value = "类型 事件类型 1河道、2重点排口、3易涝点，4其他")
    @NotNull(message = "类型不可为空")
    private Integer type;

    @ApiModelProperty(value = "事件来源 1：监测预警 2：巡查事件上报 3：直接上报")
    @NotNull(message = "事件来源不可为空")
    private Integer eventSource;

    @ApiModelProperty(value = "所属对象类型")
    private Integer entityType;

    @ApiModelProperty(value = "所属对象ID")
    private Long entityId;

    @ApiModelProperty(value = "发生时间")
    @NotNull(message = "发生时间不可为空")
    private LocalDateTime occurTime;

    @ApiModelProperty(value = "发生地点")
    @NotNull(message = "发生地点不可为空")
    private String occurAddress;

    @ApiModelProperty(value = "事件等级 1：一般 2：紧急")
    @NotNull(message = "事件等级不可为空")
    private Integer level;

    @ApiModelProperty(value = "事件描述")
    private String description;

    @ApiModelProperty(value = "纬度")
    @NotNull(message = "纬度不可为空")
    private String latitude;

    @ApiModelProperty(value = "经度")
    @NotNull(message = "经度不可为空")
    private String longitude;

    @ApiModelProperty(value = "图片--暂未确定")
    private List<String> pic;

    @ApiModelProperty(value = "视频--暂未确定")
    private List<String> video;

    @ApiModelProperty(value = "语音--暂未确定")
    private List<String> voice;

    @ApiModelProperty(value = "派发信息（管理单位上报）")
    private CenterDealReq dispatchReq;
}
