/*
 * Signs and reads the platform's JSON web tokens (HMAC SHA-256 with the configured key): a token
 * carries its claims and its expiry ("exp", in seconds).
 */
package org.zenritec.security.util;

import java.time.Instant;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.security.jwt.Jwt;
import org.springframework.security.jwt.JwtHelper;
import org.springframework.security.jwt.crypto.sign.MacSigner;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public final class SecurityJwtUtil {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private SecurityJwtUtil() {
    }

    public static String createToken(SecurityJwtInfo jwtInfo, Map<String, Object> claims) {
        Map<String, Object> body = new LinkedHashMap<>(claims);
        body.put("exp", Instant.now().plus(jwtInfo.getExpire()).getEpochSecond());
        try {
            return JwtHelper.encode(OBJECT_MAPPER.writeValueAsString(body), new MacSigner(jwtInfo.getSigningKey())).getEncoded();
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Claims that JSON can't carry", e);
        }
    }

    /**
     * The claims of a token signed with the key and not expired; null for any other token.
     */
    public static Map<String, Object> parseToken(SecurityJwtInfo jwtInfo, String token) {
        try {
            Jwt jwt = JwtHelper.decodeAndVerify(token, new MacSigner(jwtInfo.getSigningKey()));
            Map<String, Object> claims = OBJECT_MAPPER.readValue(jwt.getClaims(), new TypeReference<Map<String, Object>>() { });
            Object expiry = claims.get("exp");
            return expiry instanceof Number && ((Number) expiry).longValue() > Instant.now().getEpochSecond() ? claims : null;
        } catch (RuntimeException | JsonProcessingException e) {
            return null;
        }
    }
}
