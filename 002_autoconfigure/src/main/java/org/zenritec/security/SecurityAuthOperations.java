/*
 * The tokens of the platform's users: signs a token carrying a user's claims (such as "roles"),
 * and reads the claims of a valid one.
 */
package org.zenritec.security;

import java.util.Map;

import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityJwtUtil;

public interface SecurityAuthOperations {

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
