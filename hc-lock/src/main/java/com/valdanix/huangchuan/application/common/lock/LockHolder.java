package com.valdanix.huangchuan.application.common.lock;

import com.valdanix.huangchuan.common.exception.UnifiedException;

import java.util.UUID;

/**
 * Takes and gives back the locks of {@link Lock} methods: waits for a lock held by another caller,
 * and gives up after the wait.
 */
public class LockHolder {

    static final long EXPIRE_SECONDS = 60;

    static final long WAIT_MILLIS = 10_000;

    /**
     * Returns the value the lock was taken with, which unlock needs.
     */
    public String lock(String key) {
        String value = UUID.randomUUID().toString();
        long deadline = System.currentTimeMillis() + WAIT_MILLIS;
        while (!DistributedLock.getLock(key, value, EXPIRE_SECONDS)) {
            if (System.currentTimeMillis() > deadline) {
                throw new UnifiedException("操作繁忙，请稍后再试");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new UnifiedException("操作被中断");
            }
        }
        return value;
    }

    public void unlock(String key, String value) {
        DistributedLock.releaseLock(key, value);
    }
}
