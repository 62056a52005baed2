/*
 * Offers two maintenance endpoints. The first deletes one Redis key holding a function-permission
 * cache. The second copies the non-deleted child-function resources under a source resource so
 * they sit under a target resource as new rows. The copy only reads the target when at least one
 * child exists, and always answers with an empty success Result.
 */
package com.valdanix.huangchuan.usercenter.application.controller;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.usercenter.api.enums.ResourceTypeEnum;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Resource;
import com.valdanix.huangchuan.usercenter.application.service.ResourceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 测试：清理功能权限缓存、复制子功能
 *
 */
@RestController
@RequestMapping("test")
@Api(tags = "测试")
public class TestController {
    @javax.annotation.Resource
    private RedisTemplate redisTemplate;
    @javax.annotation.Resource
    private ResourceService resourceService;

    @GetMapping("/clear")
    @ApiOperation("清理功能权限缓存")
    public Result clear() {
        // RedisTemplate.delete returns whether the key existed and was removed, and that Boolean
        // becomes the Result payload.
        return Result.newSuccess(redisTemplate.delete("HUANGCHUAN_ALL_RESOURCE_KEY"));
    }

    @GetMapping("/copy")
    @ApiOperation("子功能复制")
    public Result childCopy(Long source, Long target) {
        List<Resource> childFunctions = resourceService.list(new LambdaQueryWrapper<Resource>()
                .eq(Resource::getIsDeleted, 0)
                .eq(Resource::getParentId, source)).stream()
                .filter(x -> x.getType() == ResourceTypeEnum.RESOURCE_CHILD_FUNCTION.getType())
                .collect(Collectors.toList());
        if (!childFunctions.isEmpty()) {
            // The target is looked up only when the source has at least one child function; with
            // none, nothing is read or written.
            Resource targetResource = resourceService.getById(target);
            if (targetResource == null) {
                throw new UnifiedException("target is error");
            }
            List<Resource> data = new ArrayList<>();
            childFunctions.forEach(s -> {
                Resource copy = new Resource();
                BeanUtils.copyProperties(s, copy);
                // Clearing the id makes saveBatch insert each copy as a new row instead of
                // updating the source row.
                copy.setId(null);
                copy.setParentId(targetResource.getId());
                // The path is the target's own path followed by its id and a slash. For example, a
                // target with path "0/5/" and id 9 gives children "0/5/9/".
                copy.setParentIdPath(targetResource.getParentIdPath()+targetResource.getId()+"/");
                data.add(copy);
            });
            if(!data.isEmpty()){
                // The Result built here is discarded, so the caller gets the same empty success
                // whether or not the batch saved.
                Result.newSuccess(resourceService.saveBatch(data));
            }
        }
        return Result.newSuccess();
    }
}
