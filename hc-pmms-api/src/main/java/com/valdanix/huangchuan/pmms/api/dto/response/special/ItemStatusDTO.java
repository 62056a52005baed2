package com.valdanix.huangchuan.pmms.api.dto.response.special;

import io.swagger.annotations.ApiModel;
import lombok.Data;

/**
 * An item of the patrol map layer with its state.
 */
@Data
@ApiModel("实体状态")
public class ItemStatusDTO {
}
