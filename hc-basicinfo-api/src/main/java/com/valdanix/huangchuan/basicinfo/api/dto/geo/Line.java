package com.valdanix.huangchuan.basicinfo.api.dto.geo;

import io.swagger.annotations.ApiModel;
import lombok.Data;

/**
 * One piece of a river's line or region layer.
 */
@Data
@ApiModel("图层数据")
public class Line {
}
