/*
 * The spring.redis settings when Redisson is on the class path: beside the common ones, the
 * Redisson connection (spring.redis.redisson.*) and the client of the Redis lock
 * (spring.redis.lock.client-name).
 */
package org.zenritec.autoconfigure.redis;

public class RedisCacheCloudRedissonProperties extends RedisCacheCloudProperties {

    private final RedissonProperties redisson = new RedissonProperties();

    private final Lock lock = new Lock();

    public RedissonProperties getRedisson() {
        return redisson;
    }

    public Lock getLock() {
        return lock;
    }

    public static class Lock {

        // The Redisson client of the Redis lock, when the application has no single one.
        private String clientName = "default";

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }
    }
}
