/*
 * The record sheet of one patrol as clients receive it. The comma-joined file ids stored in
 * PatrolRecord come back as lists of file details from the file service, and a kind with no stored
 * ids stays null.
 */
package com.valdanix.huangchuan.pmms.api.dto.response.patrol;

import com.valdanix.huangchuan.common.dto.FileDetailDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("巡查记录单")
public class PatrolRecordDTO {

    @ApiModelProperty("ID")
    private Long id;

    @ApiModelProperty("巡查小结")
    private String summary;

    @ApiModelProperty("图片")
    private List<FileDetailDTO> pic;

    @ApiModelProperty("视频")
    private List<FileDetailDTO> video;

    @ApiModelProperty("语音")
    private List<FileDetailDTO> voice;
}
