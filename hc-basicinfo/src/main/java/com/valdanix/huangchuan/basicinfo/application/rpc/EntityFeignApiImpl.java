/*
 * Serves Entity rows to other services through the Feign interface. All three lookups build one
 * MyBatis-Plus query that keeps only undeleted rows, then copy each row into an EntityDTO. The
 * list lookup reuses the name search with no name. A found or empty result always comes back as a
 * success.
 */
package com.valdanix.huangchuan.basicinfo.application.rpc;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.basicinfo.api.dto.response.entity.EntityDTO;
import com.valdanix.huangchuan.basicinfo.api.rpc.EntityFeignApi;
import com.valdanix.huangchuan.basicinfo.application.dao.entity.Entity;
import com.valdanix.huangchuan.basicinfo.application.dao.mapper.EntityMapper;
import com.valdanix.huangchuan.common.api.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "实体rpc接口")
@RestController
public class EntityFeignApiImpl implements EntityFeignApi {

    /**
     * Runs every query of this class against the entity table.
     */
    @Resource
    private EntityMapper entityMapper;

    @ApiOperation("按类型查询实体")
    @Override
    public Result<List<EntityDTO>> getEntity(List<Integer> types) {
        // A null name drops the name condition, and a null or empty list drops the type condition,
        // so a call without types returns every undeleted entity.
        return getByName(null, types);
    }

    @ApiOperation("id查询实体")
    @Override
    public Result<EntityDTO> getEntityById(Long id) {
        // A deleted or unknown id yields success with null data.
        Entity entity = entityMapper.selectOne(new LambdaQueryWrapper<Entity>()
                .eq(Entity::getDeleted, 0).eq(Entity::getId, id));
        return Result.newSuccess(entity == null ? null : toDTO(entity));
    }

    /**
     * Each condition is added only when its flag is true. For example, name "测试河" with types [1]
     * becomes NAME LIKE '%测试河%' AND TYPE IN (1); an empty name or empty list adds nothing.
     */
    @ApiOperation("名称模糊查询实体")
    @Override
    public Result<List<EntityDTO>> getByName(String name, List<Integer> types) {
        // The name is a typed-in search term: matched anywhere in the entity's name.
        return Result.newSuccess(toDTOs(entityMapper.selectList(new LambdaQueryWrapper<Entity>()
                .eq(Entity::getDeleted, 0)
                .like(!StringUtils.isEmpty(name), Entity::getName, name)
                .in(!CollectionUtils.isEmpty(types), Entity::getType, types))));
    }

    /**
     * An empty row list maps to an empty list, so a search that finds nothing still returns
     * success with [].
     */
    private List<EntityDTO> toDTOs(List<Entity> entities) {
        return entities.stream().map(this::toDTO).collect(Collectors.toList());
    }

    /**
     * Copies only the same-named properties, id and name; code, type, coordinates and timestamps
     * do not reach the DTO.
     */
    private EntityDTO toDTO(Entity entity) {
        EntityDTO dto = new EntityDTO();
        BeanUtils.copyProperties(entity, dto);
        return dto;
    }
}
