package com.valdanix.huangchuan.application.common.util;

import com.valdanix.huangchuan.application.common.lock.LockHolder;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.annotation.Resource;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Hands out business codes: the prefix, the day and the day's running number, e.g. SJ202612170001.
 */
@Component
public class CodeHelper {

    private final LockHolder lockHolder = new LockHolder();

    @Resource
    private StringRedisTemplate stringRedisTemplate;

    /**
     * The counter under counterKey holds the day and its last number; lockKey guards reading and
     * advancing it.
     */
    public String getCode(String prefix, String counterKey, String lockKey) {
        String value = lockHolder.lock(lockKey);
        try {
            String day = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
            String last = stringRedisTemplate.opsForValue().get(counterKey);
            long number = last != null && last.startsWith(day) ? Long.parseLong(last.substring(day.length())) + 1 : 1;
            stringRedisTemplate.opsForValue().set(counterKey, day + number);
            return prefix + day + String.format("%04d", number);
        } finally {
            lockHolder.unlock(lockKey, value);
        }
    }
}
