/*
 * The platform security's values in the application's caches, in a servlet application.
 */
package org.zenritec.security.http.servlet;

import org.springframework.cache.CacheManager;
import org.zenritec.security.SecurityCacheOperations;

public class ServletSecurityCacheTemplate implements SecurityCacheOperations {

    private final CacheManager cacheManager;

    public ServletSecurityCacheTemplate(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }
}
