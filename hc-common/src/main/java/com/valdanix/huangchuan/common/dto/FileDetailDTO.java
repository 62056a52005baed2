/*
 * Describes one stored file: id, name, size, address and suffix, as plain Lombok fields with
 * Swagger labels.
 */
package com.valdanix.huangchuan.common.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("文件信息")
public class FileDetailDTO {

    @ApiModelProperty("文件id")
    private String fileId;

    @ApiModelProperty("文件名")
    private String fileName;

    @ApiModelProperty("文件大小")
    private Long fileSize;

    @ApiModelProperty("文件地址")
    private String fileUrl;

    @ApiModelProperty("后缀")
    private String suffix;
}
