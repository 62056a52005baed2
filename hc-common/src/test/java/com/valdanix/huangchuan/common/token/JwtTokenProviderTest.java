/*
 * Checks that a token made with a secret and a lifetime gives back its user id, read raw or after
 * a "Bearer " prefix but not after another scheme. It also checks that a token fails its signature
 * check when its payload is swapped or it is read under another secret.
 */
package com.valdanix.huangchuan.common.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.jsonwebtoken.SignatureException;
import org.junit.jupiter.api.Test;

class JwtTokenProviderTest {

    private final JwtTokenProvider provider = new JwtTokenProvider("secret", 60_000);

    @Test
    void tokenCarriesTheUserIdBack() {
        String token = provider.generateToken(42);
        assertEquals(42L, provider.getUserIdFromJWT(token));
        assertEquals(42L, provider.getUserIdFromAuthorization("Bearer " + token));
        assertNull(provider.getUserIdFromAuthorization("Basic " + token));
    }

    @Test
    void tamperedOrForeignTokenIsRejected() {
        String token = provider.generateToken(42);
        String[] parts = token.split("\\.");
        // Keeps the header and signature of the token for 42 but puts in the payload of a token
        // for 7, so the signature no longer fits the content.
        String forged = parts[0] + "." + new JwtTokenProvider("secret", 60_000).generateToken(7).split("\\.")[1] + "." + parts[2];
        assertThrows(SignatureException.class, () -> provider.getUserIdFromJWT(forged));
        assertThrows(SignatureException.class, () -> new JwtTokenProvider("other", 60_000).getUserIdFromJWT(token));
        assertThrows(IllegalArgumentException.class, () -> new JwtTokenProvider("secret", 0));
    }
}
