/*
 * Maintenance-unit disposal request: the inherited step fields plus lists of image, video and
 * voice attachments.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("养护单位处理")
public class DisposeReq extends DealReq{
    /**
     * Each list holds one string per attachment.
     */
    @ApiModelProperty("图片")
    private List<String> pic;

    @ApiModelProperty("视频")
    private List<String> video;

    @ApiModelProperty("语音")
    private List<String> voice;
}
