/*
 * Inherits RedissonInfoList unchanged, adding no fields or behaviour of its own.
 */
package org.zenritec.autoconfigure.redis;

import org.zenritec.redis.redisson.RedissonInfoList;

public class RedissonListProperties extends RedissonInfoList {

}
