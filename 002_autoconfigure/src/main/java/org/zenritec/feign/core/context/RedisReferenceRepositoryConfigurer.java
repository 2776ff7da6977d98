/*
 * Makes the reference repository over Redis: through a RedisTemplate of text, or through the Jedis
 * client.
 */
package org.zenritec.feign.core.context;

import org.springframework.data.redis.core.RedisTemplate;
import org.zenritec.core.remote.context.RemoteContextHolder;
import org.zenritec.redis.jedis.JedisClient;

/**
 * Both repositories keep each reference as a plain string key holding its value, written with no
 * expiry; they differ only in the Redis client they go through.
 */
public class RedisReferenceRepositoryConfigurer {

    public RemoteContextHolder.ReferenceRepository redisTemplateReferenceRepository(RedisTemplate<String, String> redisTemplate) {
        return new RemoteContextHolder.ReferenceRepository() {
            @Override
            public void save(String reference, String value) {
                // A later save under the same reference overwrites the earlier value.
                redisTemplate.opsForValue().set(reference, value);
            }

            @Override
            public String find(String reference) {
                // A reference that was never saved gives null, as RedisTemplate's value get does
                // for a missing key.
                return redisTemplate.opsForValue().get(reference);
            }
        };
    }

    /**
     * Same contract as the template repository, through the Jedis client's set and get.
     */
    public RemoteContextHolder.ReferenceRepository jedisReferenceRepository(JedisClient jedisClient) {
        return new RemoteContextHolder.ReferenceRepository() {
            @Override
            public void save(String reference, String value) {
                jedisClient.set(reference, value);
            }

            @Override
            public String find(String reference) {
                return jedisClient.get(reference);
            }
        };
    }
}
