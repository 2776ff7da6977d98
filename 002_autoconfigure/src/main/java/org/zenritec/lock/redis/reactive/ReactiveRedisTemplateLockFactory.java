/*
 * Locks kept in Redis through a ReactiveRedisTemplate, so that the application's instances
 * exclude each other; the template's answers are awaited, as the locks are taken by blocking code.
 */
package org.zenritec.lock.redis.reactive;

import java.nio.ByteBuffer;

import org.springframework.data.redis.connection.ReturnType;
import org.springframework.data.redis.core.ReactiveRedisTemplate;
import org.zenritec.lock.redis.RedisLeaseLockFactory;
import org.zenritec.lock.redis.RedisTemplateLockHandler;

public class ReactiveRedisTemplateLockFactory extends RedisLeaseLockFactory {

    private final ReactiveRedisTemplate<?, ?> redisTemplate;

    public ReactiveRedisTemplateLockFactory(ReactiveRedisTemplate<?, ?> redisTemplate, RedisTemplateLockHandler lockHandler,
                                            int scheduledPoolSize) {
        super(lockHandler, scheduledPoolSize, "reactive");
        this.redisTemplate = redisTemplate;
    }

    @Override
    protected long eval(byte[] script, byte[] key, byte[] owner, byte[] leaseMillis) {
        Long result = redisTemplate.execute(connection -> connection.scriptingCommands().<Long>eval(ByteBuffer.wrap(script),
            ReturnType.INTEGER, 1, ByteBuffer.wrap(key), ByteBuffer.wrap(owner), ByteBuffer.wrap(leaseMillis))).next().block();
        return null == result ? 0L : result;
    }
}
