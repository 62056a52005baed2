/*
 * Carries one file record between the file service and its callers. It has the stored fields plus
 * time, the creation time as text, and seaWeedfsMasterUrl, the prefix that turns fid into the
 * object's address.
 */
package com.valdanix.huangchuan.dfs.api;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

@Data
@ApiModel("文件记录")
public class FileRecordDto {

    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("用户id")
    private String userId;

    @ApiModelProperty("存储中的文件键，访问地址为 seaWeedfsMasterUrl + fid")
    private String fid;

    @ApiModelProperty("上级目录")
    private String superPath;

    @ApiModelProperty("全路径")
    private String curPath;

    @ApiModelProperty("文件名")
    private String fileName;

    @ApiModelProperty("后缀")
    private String suffix;

    @ApiModelProperty("文件大小")
    private Long fileSize;

    @ApiModelProperty("类型")
    private RecordType type;

    @ApiModelProperty("描述")
    private String description;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("创建时间 yyyy-MM-dd HH:mm:ss")
    private String time;

    @ApiModelProperty("文件访问地址前缀")
    private String seaWeedfsMasterUrl;
}
