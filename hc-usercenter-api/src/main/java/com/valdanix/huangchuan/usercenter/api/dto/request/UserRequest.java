/*
 * Query parameters for a paged user list, filtered by name and org, with paging and sort columns.
 */
package com.valdanix.huangchuan.usercenter.api.dto.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("人员分页查询")
public class UserRequest {

    @ApiModelProperty("姓名")
    private String name;

    @ApiModelProperty("组织机构id 含下级")
    private Long orgId;

    /**
     * Page 1 and 10 rows per page apply when the binder never sets these fields.
     */
    @ApiModelProperty("当前页")
    private Integer current = 1;

    @ApiModelProperty("每页条数")
    private Integer size = 10;

    @ApiModelProperty(value = "SQL 排序 ASC 数组")
    private String[] ascs;

    @ApiModelProperty(value = "SQL 排序 DESC 数组")
    private String[] descs;
}
