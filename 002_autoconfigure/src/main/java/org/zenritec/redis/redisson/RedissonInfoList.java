/*
 * Base of the bindable RedissonListProperties.
 */
package org.zenritec.redis.redisson;

public class RedissonInfoList {
}
