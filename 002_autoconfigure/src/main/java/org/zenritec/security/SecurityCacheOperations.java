/*
 * Values the platform's security keeps in the application's caches.
 */
package org.zenritec.security;

import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;

public interface SecurityCacheOperations {

    CacheManager getCacheManager();

    default void put(String cacheName, Object key, Object value) {
        cache(cacheName).put(key, value);
    }

    /**
     * The value kept under the key; null when there is none.
     */
    default <T> T get(String cacheName, Object key, Class<T> type) {
        return cache(cacheName).get(key, type);
    }

    default void evict(String cacheName, Object key) {
        cache(cacheName).evict(key);
    }

    default Cache cache(String cacheName) {
        Cache cache = getCacheManager().getCache(cacheName);
        if (null == cache) {
            throw new IllegalArgumentException("No cache named " + cacheName);
        }
        return cache;
    }
}
