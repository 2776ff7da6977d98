/*
 * The platform security's values in the application's caches, in a reactive application.
 */
package org.zenritec.security.http.reactive;

import org.springframework.cache.CacheManager;
import org.zenritec.security.SecurityCacheOperations;

public class ReactiveSecurityCacheTemplate implements SecurityCacheOperations {

    private final CacheManager cacheManager;

    public ReactiveSecurityCacheTemplate(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }
}
