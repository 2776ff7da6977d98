/*
 * Inherits RedissonInfo unchanged, adding no fields or behaviour of its own.
 */
package org.zenritec.autoconfigure.redis;

import org.zenritec.redis.redisson.RedissonInfo;

public class RedissonProperties extends RedissonInfo {
}
