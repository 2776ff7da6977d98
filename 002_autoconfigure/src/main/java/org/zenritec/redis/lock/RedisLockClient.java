/*
 * Runs code holding a Redis lock, shared by every instance that reaches the same Redis.
 */
package org.zenritec.redis.lock;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public interface RedisLockClient {

    /**
     * Runs the action holding the lock of the key: waits for it up to the wait time, fails with a
     * TimeoutException past that, and releases it after the action, also when it throws.
     */
    <T> T execute(String key, long waitTime, TimeUnit unit, Callable<T> action) throws Exception;
}
