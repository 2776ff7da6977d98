/*
 * A Redisson client's settings: its connection, and the CacheCloud application that would give
 * the connection instead.
 */
package org.zenritec.redis.redisson;

public class RedissonInfo {

    private final RedissonConfig config = new RedissonConfig();

    private Long cacheCloudAppId;

    public RedissonConfig getConfig() {
        return config;
    }

    public Long getCacheCloudAppId() {
        return cacheCloudAppId;
    }

    public void setCacheCloudAppId(Long cacheCloudAppId) {
        this.cacheCloudAppId = cacheCloudAppId;
    }
}
