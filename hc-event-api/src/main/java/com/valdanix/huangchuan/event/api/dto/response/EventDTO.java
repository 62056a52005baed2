/*
 * Event as sent to clients. Each coded field (level, type, source, status, current link) has its
 * display name beside it, and each referenced org and user id has its name. It also carries the
 * event's timing, its attached pictures, videos and voice recordings as file details, and its
 * handling links in order of processing.
 */
package com.valdanix.huangchuan.event.api.dto.response;

import com.valdanix.huangchuan.common.dto.FileDetailDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

@Data
@ApiModel(value = "事件信息")
public class EventDTO {

    @ApiModelProperty(value = "ID")
    private Long id;

    @ApiModelProperty("巡查ID（非巡查事件为空）")
    private Long patrolId;

    @ApiModelProperty(value = "编码")
    private String code;

    @ApiModelProperty(value = "事件名称")
    private String name;

    @ApiModelProperty(value = "发生时间")
    private LocalDateTime occurTime;

    /**
     * entityType, entityId and entityName together name the object the event belongs to; the id
     * only makes sense with its type.
     */
    @ApiModelProperty(value = "所属对象类型")
    private Integer entityType;

    @ApiModelProperty(value = "所属对象ID")
    private Long entityId;

    @ApiModelProperty(value = "所属对象名称")
    private String entityName;

    @ApiModelProperty(value = "发生地址")
    private String occurAddress;

    @ApiModelProperty(value = "事件等级")
    private Integer level;

    @ApiModelProperty(value = "事件等级名称")
    private String levelName;

    @ApiModelProperty(value = "事件描述")
    private String description;

    /**
     * Coordinates are kept as strings, so callers parse them before any arithmetic.
     */
    @ApiModelProperty(value = "纬度")
    private String latitude;

    @ApiModelProperty(value = "经度")
    private String longitude;

    @ApiModelProperty(value = "事件类型 1河道、2重点排口、3易涝点，4其他")
    private Integer type;

    @ApiModelProperty(value = "事件类型名称")
    private String typeName;

    @ApiModelProperty(value = "事件来源 1：监测预警 2：巡查事件上报 3：直接上报")
    private Integer eventSource;

    @ApiModelProperty(value = "事件来源名称")
    private String eventSourceName;

    /**
     * Only the codes 4 and 5 are listed for the reporting org's type.
     */
    @ApiModelProperty(value = "上报单位类型 4:管理单位 5：养护单位")
    private Integer orgType;

    @ApiModelProperty(value = "事件状态")
    private Integer status;

    @ApiModelProperty(value = "事件状态名称")
    private String statusName;

    @ApiModelProperty(value = "上报单位")
    private Long orgId;

    @ApiModelProperty(value = "上报单位名称")
    private String orgName;

    @ApiModelProperty(value = "上报人")
    private Long userId;

    @ApiModelProperty(value = "上报人名称")
    private String userName;

    /**
     * Integer rather than boolean, so null can stand for no result yet besides 1 and 0.
     */
    @ApiModelProperty(value = "结果 1已解决 0未解决")
    private Integer consequence;

    /**
     * closedTime, lastHandleTime and handleTimeLimit are LocalDateTime with no zone, so sender and
     * reader must agree on the time zone.
     */
    @ApiModelProperty(value = "结案时间")
    private LocalDateTime closedTime;

    @ApiModelProperty(value = "上报时间")
    private LocalDateTime createTime;

    @ApiModelProperty(value = "最近一次流程处理时间")
    private LocalDateTime lastHandleTime;

    /**
     * The deadline for handling; isTimeout reports against it with 1 or 0.
     */
    @ApiModelProperty(value = "处置时限")
    private LocalDateTime handleTimeLimit;

    @ApiModelProperty(value = "当前流程")
    private Integer currentLink;

    @ApiModelProperty(value = "当前流程名称")
    private String currentLinkName;

    /**
     * Ids only; the names of the current handler and department are not carried here.
     */
    @ApiModelProperty(value = "当前处理人")
    private Long currentLinkUser;

    @ApiModelProperty(value = "当前处理部门")
    private Long currentLinkOrg;

    @ApiModelProperty(value = "是否超时 1是 0否")
    private Integer isTimeout;

    /**
     * Like isTimeout, a 1/0 Integer flag rather than a boolean.
     */
    @ApiModelProperty(value = "是否可撤销 1是 0否")
    private Integer allowCancel;

    /**
     * Each media kind has its own list of file details, so pictures, videos and voice recordings
     * never mix.
     */
    @ApiModelProperty(value = "图片")
    private List<FileDetailDTO> pics;

    @ApiModelProperty(value = "视频")
    private List<FileDetailDTO> videos;

    @ApiModelProperty(value = "语音")
    private List<FileDetailDTO> voices;

    /**
     * The handling steps, each as an EventLinkDTO; currentLink names the step the event is at now.
     */
    @ApiModelProperty(value = "处理环节")
    private List<EventLinkDTO> links;
}
