/*
 * Looks up one outfall by id. The row must be undeleted, of the outfall type and have that id. A
 * match is copied into a RiverOutfallDTO with its coordinates; no match gives an empty success.
 */
package com.valdanix.huangchuan.basicinfo.application.rpc;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.basicinfo.api.dto.response.outfall.RiverOutfallDTO;
import com.valdanix.huangchuan.basicinfo.api.enums.EntityTypeEnum;
import com.valdanix.huangchuan.basicinfo.api.rpc.RiverOutfallFeignApi;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.Entity;
import com.valdanix.huangchuan.basicinfo.application.dao.mapper.EntityMapper;
import com.valdanix.huangchuan.common.api.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "排口rpc接口")
@RestController
public class RiverOutfallFeignApiImpl implements RiverOutfallFeignApi {

    @Resource
    private EntityMapper entityMapper;

    @ApiOperation("id查询排口")
    @Override
    public Result<RiverOutfallDTO> getById(Long id) {
        // An id that is deleted, unknown or not an outfall yields success with null data.
        Entity entity = entityMapper.selectOne(new LambdaQueryWrapper<Entity>()
                .eq(Entity::getDeleted, 0)
                .eq(Entity::getType, EntityTypeEnum.ROVER_OUTFALL.getType())
                .eq(Entity::getId, id));
        // A miss is not a failure: newSuccess() gives rc 0 with null ret, so callers must test the
        // data for null.
        if (entity == null) {
            return Result.newSuccess();
        }
        RiverOutfallDTO dto = new RiverOutfallDTO();
        // Copies by matching name, so only id, name, longitude and latitude reach the DTO; code,
        // type and timestamps are dropped.
        BeanUtils.copyProperties(entity, dto);
        return Result.newSuccess(dto);
    }
}
