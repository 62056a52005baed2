/*
 * Static lock primitives on Redis: getLock sets a key only when absent, with a TTL in seconds, and
 * releaseLock deletes it only while it still holds the caller's value. The template reaches the
 * static field through init after injection, so both methods need this bean to have been
 * initialized first.
 */
package com.valdanix.huangchuan.application.common.lock;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

/**
 * Lock on Redis: a key set only when absent, with an expiry, and removed only by the holder of its
 * value.
 */
@Component
public class DistributedLock {

    /**
     * Comparing and deleting in one script happens atomically in Redis. A lock that expired and
     * was taken again under another value is therefore left alone. The script returns 1 when it
     * deleted the key and 0 otherwise.
     */
    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end",
            Long.class);

    private static StringRedisTemplate redis;

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    @PostConstruct
    public void init() {
        redis = stringRedisTemplate;
    }

    public static boolean getLock(String key, String value, long seconds) {
        // A null answer counts as not taken.
        return Boolean.TRUE.equals(redis.opsForValue().setIfAbsent(key, value, seconds, TimeUnit.SECONDS));
    }

    public static boolean releaseLock(String key, String value) {
        return Long.valueOf(1).equals(redis.execute(RELEASE, Collections.singletonList(key), value));
    }
}
