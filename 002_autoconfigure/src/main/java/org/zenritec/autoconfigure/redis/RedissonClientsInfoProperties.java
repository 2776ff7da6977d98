/*
 * Binds spring.redisson.* onto the inherited RedissonClientsInfo fields, ignoring values that fail
 * to convert instead of failing startup.
 */
package org.zenritec.autoconfigure.redis;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.redis.redisson.RedissonClientsInfo;

@ConfigurationProperties(prefix = "spring.redisson", ignoreInvalidFields = true)
public class RedissonClientsInfoProperties extends RedissonClientsInfo {
}
