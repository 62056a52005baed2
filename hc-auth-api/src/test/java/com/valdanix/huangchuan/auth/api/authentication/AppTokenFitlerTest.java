/*
 * Runs the token filter against a live Redis inside a small Spring context. A test stores a user
 * as JSON under the token's key, sends a request with a Bearer header through the filter, and
 * reads the user name from inside the filter chain. The helper also checks that the thread's
 * context holds no authentication once the filter returns. A token with nothing stored must make
 * the call throw UnifiedException.
 */
package com.valdanix.huangchuan.auth.api.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valdanix.huangchuan.auth.api.constants.AuthenticationConstants;
import com.valdanix.huangchuan.common.context.AppContextHolder;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import javax.annotation.Resource;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The filter with UserHelper reading the token's user from Redis, where the sign-in service stores it.
 */
@SpringBootTest(classes = AppTokenFitlerTest.Config.class)
class AppTokenFitlerTest {

    /**
     * Auto-configuration supplies the RedisConnectionFactory that the template bean below takes,
     * so no Redis settings are written here.
     */
    @Configuration
    @EnableAutoConfiguration
    static class Config {
        /**
         * A string template keeps keys and values as plain text, so the JSON stored by the tests
         * is readable as written.
         */
        @Bean
        StringRedisTemplate redisTemplate(RedisConnectionFactory factory) {
            return new StringRedisTemplate(factory);
        }

        @Bean
        UserHelper userHelper() {
            return new UserHelper();
        }
    }

    /**
     * Used only to seed and delete the token keys that the filter looks up.
     */
    @Resource
    private StringRedisTemplate redisTemplate;

    /**
     * Returns the user name that SecurityUtils reports while the chain runs, which is the only
     * point where the filter's context is in force.
     */
    private String userNameSeenWith(String authorization) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("Authorization", authorization);
        // A lambda cannot assign a local variable, so the chain writes the name into this holder.
        AtomicReference<String> seen = new AtomicReference<>();
        new AppTokenFitler().doFilter(request, new MockHttpServletResponse(),
                (req, res) -> seen.set(SecurityUtils.getUserDetails().getUserName()));
        // Only reached when the filter returns normally; it shows that the authentication set for
        // the request is gone afterwards.
        assertNull(AppContextHolder.getContext().getAuthentication());
        return seen.get();
    }

    @Test
    void storedTokenPutsItsUserIntoTheContextForTheRequest() throws Exception {
        // A fresh UUID keeps the key from colliding with any token already in Redis.
        String token = UUID.randomUUID().toString();
        // Key is the prefix plus the bare token without "Bearer "; the stored user has id 7 and
        // user name zhang.
        redisTemplate.opsForValue().set(AuthenticationConstants.ACCESS_TOKEN_INFO + token, "{\"id\":7,\"userName\":\"zhang\"}");
        try {
            assertEquals("zhang", userNameSeenWith("Bearer " + token));
        } finally {
            // Runs even when the assertion fails, so no test token is left in Redis.
            redisTemplate.delete(AuthenticationConstants.ACCESS_TOKEN_INFO + token);
        }
    }

    @Test
    void unknownTokenLeavesTheCallerSignedOut() {
        // The random token was never stored, so the lookup finds no user and the call throws with
        // the message "请先登录".
        UnifiedException e = assertThrows(UnifiedException.class, () -> userNameSeenWith("Bearer " + UUID.randomUUID()));
        assertEquals("请先登录", e.getMessage());
    }
}
