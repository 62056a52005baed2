/*
 * Starts a minimal context with auto-configuration for Redis and EnableDistributedLock, plus
 * DistributedLock, CodeHelper and a Worker whose @Lock method records overlap. One test runs two
 * calls on the same key at once and checks they never overlapped and that each saw its key in
 * Redis. The other checks that two generated codes differ.
 */
package com.valdanix.huangchuan.application.common.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdanix.huangchuan.application.common.util.CodeHelper;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Resource;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * {@link Lock} turned on through {@link EnableDistributedLock}, and {@link CodeHelper}, on Redis.
 */
@SpringBootTest(classes = DistributedLockTest.Config.class)
class DistributedLockTest {

    /**
     * DistributedLock is imported so that its init sets the static template that LockHolder uses.
     */
    @Configuration
    @EnableAutoConfiguration
    @EnableDistributedLock
    @Import({DistributedLock.class, CodeHelper.class, Worker.class})
    static class Config {
    }

    @Component
    static class Worker {
        /**
         * running counts calls inside work, and mostAtOnce keeps the highest count seen; both are
         * static and never reset.
         */
        static final AtomicInteger running = new AtomicInteger();
        static final AtomicInteger mostAtOnce = new AtomicInteger();
        @Resource
        StringRedisTemplate redis;

        @Lock("HC-TEST-LOCK-#{req.id}")
        public boolean work(Req req) throws InterruptedException {
            // Raises mostAtOnce to the new running count if that is higher. Two overlapping calls
            // would leave it at 2.
            mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
            Thread.sleep(300);
            running.decrementAndGet();
            // Checked while still inside the locked body, so true shows the aspect took the key
            // before the method ran.
            return Boolean.TRUE.equals(redis.hasKey("HC-TEST-LOCK-" + req.getId()));
        }
    }

    static class Req {
        private final String id;

        Req(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    @Resource
    private Worker worker;

    @Resource
    private CodeHelper codeHelper;

    @Test
    void secondCallOnTheSameKeyWaitsForTheFirst() throws Exception {
        // Both calls start on the common pool at about the same time, so the second must wait
        // roughly 300 ms for the first's lock.
        CompletableFuture<Boolean> first = CompletableFuture.supplyAsync(() -> call("a"));
        CompletableFuture<Boolean> second = CompletableFuture.supplyAsync(() -> call("a"));
        assertTrue(first.get() && second.get());
        // Relies on work being called only by this test, since the counters carry over between
        // tests.
        assertEquals(1, Worker.mostAtOnce.get());
    }

    private boolean call(String id) {
        try {
            return worker.work(new Req(id));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void twoCodesDiffer() {
        // Both calls share the counter and lock keys, so the second gets the next number of the
        // day and the codes differ even when the counter already held earlier values.
        String one = codeHelper.getCode("SJ", "HC-TEST-CODE", "HC-TEST-CODE-LOCK");
        String two = codeHelper.getCode("SJ", "HC-TEST-CODE", "HC-TEST-CODE-LOCK");
        assertTrue(one.startsWith("SJ") && two.startsWith("SJ"));
        assertNotEquals(one, two);
    }
}
