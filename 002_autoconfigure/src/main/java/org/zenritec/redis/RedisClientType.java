/*
 * The Redis clients that the platform can go through.
 */
package org.zenritec.redis;

public enum RedisClientType {
    REDIS_TEMPLATE, JEDIS
}
