/*
 * Cancel request reusing the inherited event ID, reason code and text.
 */
package com.valdanix.huangchuan.event.api.dto.request;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@Data
@ApiModel("撤销请求")
public class CancelReq extends DealReq {


}
