/*
 * Around advice for @Lock methods: it resolves the key from the annotation and the call's
 * arguments through expParser, then blocks in lockHolder.lock until the lock is taken. It runs the
 * method and releases with the same value in finally, so exceptions give the lock back too. order
 * and expParser are set through the Lombok setters.
 */
package com.valdanix.huangchuan.application.common.lock;

import javax.annotation.Resource;

import lombok.Setter;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;

/**
 * Runs each {@link Lock} method while holding the lock its key names.
 */
@Aspect
@Setter
public class LockAspect implements Ordered {

    private int order;

    private LockExpParser expParser;

    @Resource
    private LockHolder lockHolder;

    @Around("@annotation(lock)")
    public Object around(ProceedingJoinPoint point, Lock lock) throws Throwable {
        String key = expParser.parse(lock.value(), ((MethodSignature) point.getSignature()).getMethod(), point.getArgs());
        // Taken before the try, so a failed or timed-out lock attempt never releases a lock it
        // does not hold.
        String value = lockHolder.lock(key);
        try {
            return point.proceed();
        } finally {
            lockHolder.unlock(key, value);
        }
    }

    @Override
    public int getOrder() {
        return order;
    }
}
