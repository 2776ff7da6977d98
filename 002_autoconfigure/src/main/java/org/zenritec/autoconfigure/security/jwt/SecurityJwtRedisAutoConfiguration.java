/*
 * The place of the JWT Redis configuration in the auto-configuration order, which
 * RedisTemplateAutoConfiguration runs before. It defines nothing in this build.
 */
package org.zenritec.autoconfigure.security.jwt;

public class SecurityJwtRedisAutoConfiguration {
}
