/*
 * Response model for one handling step of an event: who handles it, in which organisation, with
 * what result, deadline and explanation, plus attached media. Lombok's @Data generates the
 * getters, setters, equals, hashCode and toString, and the Swagger annotations label each field
 * for the API docs.
 */
package com.valdanix.huangchuan.event.api.dto.response;

import com.valdanix.huangchuan.common.dto.FileDetailDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

@Data
@ApiModel(value = "事件处理环节信息")
public class EventLinkDTO {

    @ApiModelProperty(value = "ID")
    private Long id;

    @ApiModelProperty(value = "事件ID")
    private Long eventId;

    /**
     * The DTO does not keep linkType and its display name linkTypeName in step, so whoever fills
     * it must set both.
     */
    @ApiModelProperty(value = "当前环节类别")
    private Integer linkType;

    @ApiModelProperty(value = "当前环节名称")
    private String linkTypeName;

    @ApiModelProperty(value = "当前环节处理人")
    private Long currentLinkUser;

    @ApiModelProperty(value = "当前环节处理人名称")
    private String currentLinkUserName;

    @ApiModelProperty(value = "当前环节处理一级机构")
    private Long currentLinkOrg;

    @ApiModelProperty(value = "处置意见/处置结果")
    private Integer handleResult;

    @ApiModelProperty(value = "结果名称")
    private String handleResultName;

    @ApiModelProperty(value = "处置时限")
    private LocalDateTime handleTimeLimit;

    /**
     * One free-text field holds the handling requirement, closing note, feedback or return reason,
     * whichever the step calls for.
     */
    @ApiModelProperty(value = "处置要求/结案说明/反馈内容/退回原因")
    private String handleExplain;

    @ApiModelProperty(value = "是否处理")
    private Integer isHandled;

    /**
     * The media lists are not initialised, so they stay null unless set.
     */
    @ApiModelProperty(value = "图片")
    private List<FileDetailDTO> pics;

    @ApiModelProperty(value = "视频")
    private List<FileDetailDTO> videos;

    @ApiModelProperty(value = "语音")
    private List<FileDetailDTO> voices;

    @ApiModelProperty(value = "当前环节处理角色")
    private Long currentLinkRole;

    @ApiModelProperty(value = "处置单位")
    private Long handleOrg;

    @ApiModelProperty(value = "处置单位名称")
    private String handleOrgName;

    @ApiModelProperty(value = "处理时间")
    private LocalDateTime handleTime;

}
