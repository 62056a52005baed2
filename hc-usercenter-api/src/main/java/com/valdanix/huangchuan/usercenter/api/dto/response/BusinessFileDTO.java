/*
 * Describes one stored file; AppUserInfoDTO uses it for the avatar.
 */
package com.valdanix.huangchuan.usercenter.api.dto.response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("业务文件")
public class BusinessFileDTO {

    /**
     * fileId is a String, the same type as User.picId and UserDTO.picId, unlike the Long ids used
     * elsewhere.
     */
    @ApiModelProperty("文件id")
    private String fileId;

    @ApiModelProperty("文件名")
    private String fileName;

    @ApiModelProperty("文件大小")
    private Long fileSize;

    @ApiModelProperty("文件地址")
    private String picurl;

    @ApiModelProperty("后缀")
    private String suffix;
}
