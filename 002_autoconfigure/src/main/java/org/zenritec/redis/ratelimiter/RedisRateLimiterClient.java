/*
 * Counts permits in Redis with the rate limiter script: per key and window, the first max permits
 * are granted and the rest refused until the window ends. Keys are kept as
 * "platform:rate-limiter:{application}:{key}".
 */
package org.zenritec.redis.ratelimiter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.core.env.Environment;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.RedisScript;

public class RedisRateLimiterClient {

    private final StringRedisTemplate redisTemplate;

    private final RedisScript<List<Long>> script;

    private final String keyPrefix;

    public RedisRateLimiterClient(StringRedisTemplate redisTemplate, RedisScript<List<Long>> script, Environment environment) {
        this.redisTemplate = redisTemplate;
        this.script = script;
        this.keyPrefix = "platform:rate-limiter:" + environment.getProperty("spring.application.name", "application") + ":";
    }

    /**
     * Takes a permit of the key's current window: true when it is granted.
     */
    public boolean isAllowed(String key, long max, long window, TimeUnit unit) {
        List<Long> answer = redisTemplate.execute(script, Collections.singletonList(keyPrefix + key), String.valueOf(max),
            String.valueOf(unit.toMillis(window)), "1");
        return null != answer && !answer.isEmpty() && Long.valueOf(1L).equals(answer.get(0));
    }
}
