/*
 * Locks of Redisson: the application's instances sharing the Redis server exclude each other.
 */
package org.zenritec.lock.redis;

import java.util.concurrent.locks.Lock;

import org.redisson.api.RedissonClient;
import org.zenritec.lock.base.LockFactory;

/**
 * Hands out Redisson's locks as plain java.util.concurrent Locks; the client and the handler are
 * fixed at construction and shared by every lock it returns.
 */
public class RedissonLockFactory implements LockFactory {

    private final RedissonClient redissonClient;

    private final RedissonLockHandler lockHandler;

    public RedissonLockFactory(RedissonClient redissonClient, RedissonLockHandler lockHandler) {
        this.redissonClient = redissonClient;
        this.lockHandler = lockHandler;
    }

    @Override
    public Lock getLock(String name) {
        // A new RLock is fetched on each call, but a given name always maps to the same Redis key
        // through the handler.
        return lockHandler.getLock(redissonClient, name);
    }
}
