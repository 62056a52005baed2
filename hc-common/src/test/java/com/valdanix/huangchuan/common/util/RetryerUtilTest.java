/*
 * Checks that a retryer built by RetryerUtil tries again on an exception or on the given unwanted
 * result, and gives up once the attempt count runs out.
 */
package com.valdanix.huangchuan.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.rholder.retry.RetryException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class RetryerUtilTest {

    @Test
    void retriesOnTheUnwantedResultOrAnExceptionUntilTheAttemptsRunOut() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Traced: call 1 throws, call 2 returns "busy", the unwanted result, and call 3 returns
        // "done". Five attempts are allowed, so the result is "done" after 3 calls.
        String result = RetryerUtil.<String>getRetryer("busy", 1, TimeUnit.MILLISECONDS, 5).call(() -> {
            int n = calls.incrementAndGet();
            if (n == 1) {
                throw new IllegalStateException("down");
            }
            return n < 3 ? "busy" : "done";
        });
        assertEquals("done", result);
        assertEquals(3, calls.get());

        calls.set(0);
        // Every call returns "busy", so with 2 attempts the retryer stops after 2 calls and throws
        // RetryException.
        assertThrows(RetryException.class, () -> RetryerUtil.<String>getRetryer("busy", 1, TimeUnit.MILLISECONDS, 2)
                .call(() -> calls.incrementAndGet() > 0 ? "busy" : "done"));
        assertEquals(2, calls.get());
    }
}
