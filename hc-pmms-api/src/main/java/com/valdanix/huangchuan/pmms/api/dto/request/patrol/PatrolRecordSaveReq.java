/*
 * Request body for filling in and saving one patrol record. Only the patrol id and the summary are
 * required; the problem ids and the media lists may be omitted.
 */
package com.valdanix.huangchuan.pmms.api.dto.request.patrol;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Package: com.valdanix.huangchuan.pmms.api.dto.request.patrol
 * @ClassName: PatrolRecordSaveReq
 * @Description: 巡查记录单填写保存实体类
 */
@Data
@ApiModel("巡查记录单填写保存实体类")
public class PatrolRecordSaveReq {
    @ApiModelProperty("巡查ID")
    @NotNull
    private Long patrolId;
    @ApiModelProperty("问题ID")
    private List<Long> problemId;
    @ApiModelProperty("巡查小结")
    @NotNull
    private String summary;
    /**
     * The picture, video and voice lists carry no constraints, so they may be null or empty.
     */
    @ApiModelProperty("图片-暂定")
    private List<String> pic;
    @ApiModelProperty("视频-暂定")
    private List<String> video;
    @ApiModelProperty("语音-暂定")
    private List<String>voice;
}
