/*
 * Adds no fields: it reuses SecurityJwtInfo's settings and names their property prefix.
 */
package org.zenritec.autoconfigure.security.jwt;

import org.zenritec.security.jwt.config.SecurityJwtInfo;

/**
 * 对应 {@code spring.security.token.jwt} 配置
 */
public class SecurityJwtProperties extends SecurityJwtInfo {

    public static final String PREFIX = "spring.security.token.jwt";

}
