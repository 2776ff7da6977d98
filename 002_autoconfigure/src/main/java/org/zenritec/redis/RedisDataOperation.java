/*
 * Values kept in Redis under prefixed keys, "{prefix}:{key}", through the platform's template.
 */
package org.zenritec.redis;

import java.time.Duration;

import org.springframework.data.redis.core.RedisTemplate;

public class RedisDataOperation {

    private final RedisTemplate<String, Object> redisTemplate;

    public RedisDataOperation(RedisTemplate<String, Object> redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /**
     * Stores the value; it expires after the time to live, or never when that is null.
     */
    public void set(String prefix, String key, Object value, Duration timeToLive) {
        if (null == timeToLive) {
            redisTemplate.opsForValue().set(key(prefix, key), value);
        } else {
            redisTemplate.opsForValue().set(key(prefix, key), value, timeToLive);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String prefix, String key) {
        return (T) redisTemplate.opsForValue().get(key(prefix, key));
    }

    public boolean delete(String prefix, String key) {
        return Boolean.TRUE.equals(redisTemplate.delete(key(prefix, key)));
    }

    private static String key(String prefix, String key) {
        return prefix + ":" + key;
    }
}
