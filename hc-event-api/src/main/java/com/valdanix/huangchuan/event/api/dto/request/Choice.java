/*
 * Combined handling request that carries every field of the center and maintenance-unit requests,
 * plus the logged-in user and organization.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

@Data
public class Choice extends DealReq  {

    /**
     * These identify the logged-in user and their organization, separate from the target handling
     * organization below.
     */
    @ApiModelProperty("登录人ID")
    private Long currUser;

    @ApiModelProperty("登录人单位")
    private Long currOrg;

    @ApiModelProperty("处置单位")
    private Long handleOrg;

    @ApiModelProperty("处置时限")
    private LocalDateTime handleTimeLimit;

    @ApiModelProperty("图片")
    private List<String> pic;

    @ApiModelProperty("视频")
    private List<String> video;

    @ApiModelProperty("语音")
    private List<String> voice;

}
