/*
 * Returns every open, non-deleted resource as a DTO, reading the list from a Redis string cache
 * and rebuilding that cache from the database on a miss. A distributed lock serializes the
 * rebuild. A caller that misses waits until it holds the lock, reads the cache again, and queries
 * ResourceService only if the key is still absent. It then stores the list as JSON and releases
 * the lock in finally.
 */
package com.valdanix.huangchuan.usercenter.application.rpc;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.huangchuan.application.common.lock.DistributedLock;
import com.valdanix.huangchuan.common.api.Result;
import com.valdanix.huangchuan.usercenter.api.dto.response.ResourceDTO;
import com.valdanix.huangchuan.usercenter.api.rpc.ResourceFeignApi;
import com.valdanix.huangchuan.usercenter.application.service.ResourceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能权限rpc接口
 *
 */
@Api(tags = "功能权限rpc接口")
@RestController
public class ResourceFeignApiImpl implements ResourceFeignApi {

    private static final Logger log = LoggerFactory.getLogger(ResourceFeignApiImpl.class);

    @Resource
    private ResourceService  resourceService;

    @Resource
    private RedisTemplate redisTemplate;
    /**
     * 查询所有权限
     *
     * @return 返回权限列表
     */
    @Override
    @ApiOperation("查询所有权限")
    public Result<List<ResourceDTO>> listAll() {
        long start = System.currentTimeMillis();
        // The cache holds the list as a fastjson string, so each hit is parsed with parseArray.
        // The key is written without a timeout here.
        Object data = redisTemplate.opsForValue().get("HUANGCHUAN_ALL_RESOURCE_KEY");
        String lockKey = "RESOURCE_LOCK_KEY";
        List<ResourceDTO> res = null;
        log.info("耗时1：" + (System.currentTimeMillis() - start));
        if (data == null) {
            boolean locked = false;
            try {
                // Every caller uses lock value "1" and a third argument of 30. The loop retries
                // every 100 ms with no cap on attempts, so a caller waits for as long as another
                // holder keeps the lock.
                locked = DistributedLock.getLock(lockKey, "1", 30);
                while (!locked) {
                    Thread.sleep(100);
                    locked = DistributedLock.getLock(lockKey, "1", 30);
                }
                // This second read after taking the lock lets a caller that waited reuse the list
                // an earlier holder stored, so the database is loaded only once.
                data = redisTemplate.opsForValue().get("HUANGCHUAN_ALL_RESOURCE_KEY");
                if (data == null) {
                    List<ResourceDTO> list = resourceService.list(new LambdaQueryWrapper<com.valdanix.huangchuan.usercenter.application.dao.entity.Resource>()
                            .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsDeleted, 0)
                            .eq(com.valdanix.huangchuan.usercenter.application.dao.entity.Resource::getIsOpen, 1)).stream().map(x -> {
                        ResourceDTO dto = new ResourceDTO();
                        BeanUtils.copyProperties(x, dto);
                        return dto;
                    }).collect(Collectors.toList());
                    // An empty result is returned but never cached, so while no open resources
                    // exist every call goes through the lock and the database again.
                    if (list != null && !list.isEmpty()) {
                        redisTemplate.opsForValue().set("HUANGCHUAN_ALL_RESOURCE_KEY", JSON.toJSONString(list));
                    }
                    res = list;
                } else {
                    // 等待锁期间缓存已被其他请求写入
                    res = JSON.parseArray(data.toString(), ResourceDTO.class);
                }
            } catch (Exception e) {
                // Catching Exception also swallows the InterruptedException from the sleep, so the
                // interrupt flag is set again before a failed Result is returned instead of an
                // exception being thrown.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                log.error("查询异常", e);
                return Result.newFaild("查询异常");
            } finally {
                // 释放锁
                if (locked) {
                    // The lock is released only when it was acquired, so a caller interrupted
                    // while waiting does not delete a lock another caller holds.
                    DistributedLock.releaseLock(lockKey, "1");
                }
            }
        } else {
            res = JSON.parseArray(data.toString(), ResourceDTO.class);
            log.info("耗时2：" + (System.currentTimeMillis() - start));
        }
        return Result.newSuccess(res);
    }
}
