/*
 * Binding target for the platform's spring.redis settings; all fields come from RedisConfigInfo.
 */
package org.zenritec.autoconfigure.redis;

import org.zenritec.redis.RedisConfigInfo;

public class RedisCacheCloudProperties extends RedisConfigInfo {
}
