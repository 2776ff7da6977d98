/*
 * A RedisLockClient over Redisson's locks.
 */
package org.zenritec.redis.lock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;

public class RedisLockClientImpl implements RedisLockClient {

    private final RedissonClient redissonClient;

    public RedisLockClientImpl(RedissonClient redissonClient) {
        this.redissonClient = redissonClient;
    }

    @Override
    public <T> T execute(String key, long waitTime, TimeUnit unit, Callable<T> action) throws Exception {
        RLock lock = redissonClient.getLock(key);
        // tryLock waits up to waitTime; on false the action never runs and no unlock is attempted,
        // since this call holds nothing.
        if (!lock.tryLock(waitTime, unit)) {
            throw new TimeoutException("Redis lock '" + key + "' not acquired within " + waitTime + " " + unit);
        }
        // The try begins only once the lock is held, so finally releases exactly what this call
        // took, whether the action returns or throws.
        try {
            return action.call();
        } finally {
            lock.unlock();
        }
    }
}
