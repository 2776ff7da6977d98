/*
 * Base of the factories of locks kept in Redis: the handler's scripts take, renew and release a
 * lock; the subclass runs them with its template.
 */
package org.zenritec.lock.redis;

import java.nio.charset.StandardCharsets;

import org.zenritec.lock.base.LeaseLockFactory;

public abstract class RedisLeaseLockFactory extends LeaseLockFactory {

    private final RedisTemplateLockHandler lockHandler;

    protected RedisLeaseLockFactory(RedisTemplateLockHandler lockHandler, int scheduledPoolSize, String ownerPrefix) {
        super(scheduledPoolSize, ownerPrefix);
        this.lockHandler = lockHandler;
    }

    /**
     * Runs the script on the key and arguments, and gives its integer answer (0 when none).
     */
    protected abstract long eval(byte[] script, byte[] key, byte[] owner, byte[] leaseMillis);

    @Override
    protected boolean acquire(String name, String owner, long leaseMillis) {
        return 1L == eval(lockHandler.acquireScript(), name, owner, leaseMillis);
    }

    @Override
    protected void renew(String name, String owner, long leaseMillis) {
        eval(lockHandler.renewScript(), name, owner, leaseMillis);
    }

    @Override
    protected void release(String name, String owner) {
        eval(lockHandler.releaseScript(), name, owner, 0);
    }

    private long eval(byte[] script, String name, String owner, long leaseMillis) {
        return eval(script, bytes(lockHandler.key(name)), bytes(owner), bytes(String.valueOf(leaseMillis)));
    }

    private static byte[] bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
