/*
 * Page of results from the file service, numbered from 0, with the URL prefix that turns each
 * entry's fid into an address.
 */
package com.valdanix.huangchuan.dfs.api;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@Data
@ApiModel("分页")
public class PageDto<T> {

    @ApiModelProperty("当前页内容")
    private List<T> content;

    @ApiModelProperty("页码，从0开始")
    private int number;

    @ApiModelProperty("每页条数")
    private int size;

    @ApiModelProperty("总条数")
    private long totalElements;

    /**
     * Two matching files at size 1 give 2 pages of 1 entry each, as the page test shows.
     */
    @ApiModelProperty("总页数")
    private int totalPages;

    @ApiModelProperty("文件访问地址前缀")
    private String seaWeedfsMasterUrl;
}
