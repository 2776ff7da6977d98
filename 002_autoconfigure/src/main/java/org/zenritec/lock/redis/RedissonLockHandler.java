/*
 * The Redisson side of the platform locks: the lock of a name is Redisson's lock
 * "platform:lock:{name}", with Redisson's own lease watchdog.
 */
package org.zenritec.lock.redis;

import org.redisson.api.RLock;
import org.redisson.api.RedissonClient;

public class RedissonLockHandler {

    private static final String KEY_PREFIX = "platform:lock:";

    public RLock getLock(RedissonClient redissonClient, String name) {
        return redissonClient.getLock(KEY_PREFIX + name);
    }
}
