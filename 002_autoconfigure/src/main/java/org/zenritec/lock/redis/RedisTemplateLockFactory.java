/*
 * Locks kept in Redis through a RedisTemplate, so that the application's instances exclude each
 * other; the owners carry the application's name.
 */
package org.zenritec.lock.redis;

import org.springframework.core.env.Environment;
import org.springframework.data.redis.connection.ReturnType;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * Lease locks whose Redis commands go through a blocking RedisTemplate; this class only supplies
 * the script runner for the lease logic it inherits.
 */
public class RedisTemplateLockFactory extends RedisLeaseLockFactory {

    private final RedisTemplate<?, ?> redisTemplate;

    public RedisTemplateLockFactory(RedisTemplate<?, ?> redisTemplate, RedisTemplateLockHandler lockHandler, int scheduledPoolSize,
                                    Environment environment) {
        // The third argument falls back to "application" when spring.application.name is unset.
        super(lockHandler, scheduledPoolSize, environment.getProperty("spring.application.name", "application"));
        this.redisTemplate = redisTemplate;
    }

    @Override
    protected long eval(byte[] script, byte[] key, byte[] owner, byte[] leaseMillis) {
        // Each script is run with exactly one key (the count 1), so the owner and the lease in
        // milliseconds arrive as its ARGV[1] and ARGV[2].
        Long result = redisTemplate.execute((RedisCallback<Long>) connection -> connection.eval(script, ReturnType.INTEGER, 1, key,
            owner, leaseMillis));
        // A null answer becomes 0, the same value the handler's scripts return when they set,
        // renew or delete nothing.
        return null == result ? 0L : result;
    }
}
