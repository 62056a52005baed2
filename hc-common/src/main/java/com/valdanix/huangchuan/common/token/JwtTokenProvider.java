/*
 * Issues and reads HS512-signed JSON Web Tokens that carry a user id as their subject, with the
 * secret and token lifetime fixed at construction. generateToken sets the expiry to the lifetime
 * in milliseconds after now. getUserIdFromAuthorization strips the bearer prefix and hands the
 * rest to getUserIdFromJWT, which checks the signature with the same secret and parses the subject
 * back to a Long.
 */
package com.valdanix.huangchuan.common.token;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class JwtTokenProvider {

    private String jwtSecret;

    private long expirationInMs;

    public JwtTokenProvider(String jwtSecret, long expirationInMs) {
        Objects.requireNonNull(jwtSecret);
        this.jwtSecret = jwtSecret;
        this.expirationInMs = expirationInMs;
        // A zero or negative lifetime throws, since a token would already be expired when issued.
        if (expirationInMs <= 0) {
            throw new IllegalArgumentException("expirationInMs should be greater than 0");
        }
    }

    public String generateToken(long uid) {

        Date now = new Date();
        Date expiryDate = new Date(now.getTime() + expirationInMs);

        return Jwts.builder()
                //两个参数，一个是用户id，一个是jwtSecret
                .setSubject(Long.toString(uid))
                .setIssuedAt(new Date())
                .setExpiration(expiryDate)
                .signWith(SignatureAlgorithm.HS512, jwtSecret)
                .compact();
    }

    public Long getUserIdFromJWT(String token) {
        JwtParser jwtParser = Jwts.parser().setSigningKey(jwtSecret);
        // jjwt throws here for a bad signature, a malformed token or an expired one.
        Claims claims =  jwtParser.parseClaimsJws(token).getBody();
        return Long.parseLong(claims.getSubject());
    }

    public Long getUserIdFromAuthorization(String authorization ){
        if(StringUtils.isBlank(authorization)){
            return null;
        }
        if(authorization.startsWith("Bearer")){
            // Skips the six prefix letters plus one separator character, so "Bearer abc" yields
            // "abc".
            String token = authorization.substring("Bearer".length()+1);
            return  getUserIdFromJWT(token);
        }
        return null;
    }
}
