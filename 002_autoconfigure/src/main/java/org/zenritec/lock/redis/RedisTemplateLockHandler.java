/*
 * The Redis side of the platform locks: a lock is the key "platform:lock:{name}" holding its
 * owner, set only when absent and with the lease as its expiry; the scripts renew and delete it
 * only for that owner.
 */
package org.zenritec.lock.redis;

import java.nio.charset.StandardCharsets;

public class RedisTemplateLockHandler {

    private static final String KEY_PREFIX = "platform:lock:";

    private static final String ACQUIRE_SCRIPT = "if redis.call('set', KEYS[1], ARGV[1], 'NX', 'PX', ARGV[2]) then return 1 else return 0 end";

    private static final String RENEW_SCRIPT = "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('pexpire', KEYS[1], ARGV[2]) else return 0 end";

    private static final String RELEASE_SCRIPT = "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end";

    public String key(String name) {
        return KEY_PREFIX + name;
    }

    public byte[] acquireScript() {
        return ACQUIRE_SCRIPT.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] renewScript() {
        return RENEW_SCRIPT.getBytes(StandardCharsets.UTF_8);
    }

    public byte[] releaseScript() {
        return RELEASE_SCRIPT.getBytes(StandardCharsets.UTF_8);
    }
}
