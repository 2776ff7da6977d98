/*
 * The tokens of the platform's users, as the newer callers take them: the same operations as
 * SecurityAuthOperations, kept a type of its own so that each is injected alone.
 */
package org.zenritec.security;

import java.util.Map;

import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityJwtUtil;

public interface SecurityAuthOperations2 {

    SecurityJwtInfo getJwtInfo();

    default String createToken(Map<String, Object> claims) {
        return SecurityJwtUtil.createToken(getJwtInfo(), claims);
    }

    /**
     * The claims of the token; null when it is not valid.
     */
    default Map<String, Object> parseToken(String token) {
        return SecurityJwtUtil.parseToken(getJwtInfo(), token);
    }
}
