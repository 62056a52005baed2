/*
 * Carries the fields submitted to create or update a river, with Bean Validation annotations that
 * reject blank text, over-long text and missing numbers once validation is run on it. Lombok
 * generates the accessors, equals, hashCode and toString.
 */
package com.valdanix.huangchuan.basicinfo.api.dto.request.river;

import com.valdanix.huangchuan.basicinfo.api.dto.geo.Line;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * 河道新增修改model
 *
 */
@Data
@ApiModel("河道新增修改model")
public class RiverSaveRequest {


    /**
     * No constraint is placed on this id, so validation passes when it is null, even though the
     * annotation says it is required for updates.
     */
    @ApiModelProperty(value = "主键ID 修改必传")
    private Long entityId;

    @ApiModelProperty(value = "河道名称")
    @NotBlank(message = "河道名称不能为空")
    private String name;

    @ApiModelProperty("河道编号")
    @NotBlank(message = "河道编号不能为空")
    private String code;

    /**
     * NotBlank rejects null, empty and whitespace-only values; Size counts characters, so a
     * 21-character start point fails.
     */
    @ApiModelProperty(value = "河道起点")
    @NotBlank(message = "河道起点不能为空")
    @Size(max = 20, message = "河道起点不超过20字")
    private String startPoint;

    @ApiModelProperty(value = "河道终点")
    @NotBlank(message = "河道终点不能为空")
    @Size(max = 20, message = "河道终点不超过20字")
    private String stopPoint;

    @ApiModelProperty(value = "河道等级")
    private Integer riverLevel;

    @ApiModelProperty(value = "管理等级")
    private Integer manageLevel;

    @ApiModelProperty(value = "水系id")
    private Integer waterSystemId;

    @ApiModelProperty(value = "片区id")
    private Integer districtId;

    @ApiModelProperty(value = "所属镇街id")
    private String divisionId;

    @ApiModelProperty(value = "图片Ids")
    private List<String> picIds;

    @ApiModelProperty(value = "备注")
    @Size(max = 200, message = "备注不超过200字")
    private String remark;

    /**
     * Only presence is checked, so zero or negative areas and lengths pass validation.
     */
    @ApiModelProperty(value = "水域面积")
    @NotNull(message = "水域面积不能为空")
    private Double waterArea;

    @ApiModelProperty(value = "河道长度")
    @NotNull(message = "河道长度不能为空")
    private Double length;

    /**
     * Values 1 to 6 map to classes Ⅰ through 劣Ⅴ, but no range constraint enforces this.
     */
    @ApiModelProperty(value = "水质控制等级 1:Ⅰ,2:Ⅱ,3:Ⅲ,4:Ⅳ,5:Ⅴ,6:劣Ⅴ")
    private Integer controlQua;

    @ApiModelProperty(value = "排序字段")
    private Long orderField;

    /**
     * The area layer uses the same Line element type as the line layer below.
     */
    @ApiModelProperty(value = "面图层数据")
    private List<Line> region;

    @ApiModelProperty(value = "线图层数据")
    private List<Line> line;

    /**
     * With no message given, a null width is reported with the default NotNull message.
     */
    @ApiModelProperty(value = "河面宽度")
    @NotNull
    private Double riverSurfaceWidth;

    /** 河底标高 */
    @ApiModelProperty(value = "河底高程")
    private Double bottomElevation;

    /** 常水位 */
    @ApiModelProperty(value = "常水位")
    private Double normalWaterLevel;

    /** 警戒水位 */
    @ApiModelProperty(value = "警戒水位")
    private Double warningWaterLevel;

    /** 20年洪水位 */
    @ApiModelProperty(value = "20年洪水位")
    private Double floodLevelOne;

    /** 50年洪水位 */
    @ApiModelProperty(value = "50年洪水位")
    private Double floodLevelTwo;

    @ApiModelProperty(value = "驳坎长度")
    private Double bargeLength;

    @ApiModelProperty(value = "建设情况")
    private String constructSituation;


}
