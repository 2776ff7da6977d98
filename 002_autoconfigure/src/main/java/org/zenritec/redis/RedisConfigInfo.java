/*
 * The platform's Redis settings bound under spring.redis.
 */
package org.zenritec.redis;

import org.springframework.core.io.Resource;

public class RedisConfigInfo {

    // How values are serialized: JDK, ProtoStuff, else JSON.
    private RedisSerializerType serializerType;

    private final RateLimiter rateLimiter = new RateLimiter();

    public RedisSerializerType getSerializerType() {
        return serializerType;
    }

    public void setSerializerType(RedisSerializerType serializerType) {
        this.serializerType = serializerType;
    }

    public RateLimiter getRateLimiter() {
        return rateLimiter;
    }

    public static class RateLimiter {

        // The Lua script of the rate limiter; the bundled one when unset.
        private Resource scriptLocation;

        public Resource getScriptLocation() {
            return scriptLocation;
        }

        public void setScriptLocation(Resource scriptLocation) {
            this.scriptLocation = scriptLocation;
        }
    }
}
