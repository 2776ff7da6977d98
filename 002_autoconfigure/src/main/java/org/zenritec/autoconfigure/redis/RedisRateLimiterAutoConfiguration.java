/*
 * Registers a Redis-backed rate limiter client and an aspect when
 * spring.redis.rate-limiter.enabled is "true" and Redis is enabled. The client is built from the
 * StringRedisTemplate, the Environment and a Lua script whose location comes from the rate-limiter
 * settings. The aspect wraps that client together with the application context. Both beans are
 * skipped when the application already defines beans of those types.
 */
package org.zenritec.autoconfigure.redis;

import java.util.List;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;
import org.zenritec.autoconfigure.redis.condition.ConditionalOnRedisEnabled;
import org.zenritec.redis.ratelimiter.RedisRateLimiterAspect;
import org.zenritec.redis.ratelimiter.RedisRateLimiterClient;

@ConditionalOnProperty(value = "spring.redis.rate-limiter.enabled", havingValue = "true")
@ConditionalOnRedisEnabled
@SpringBootConfiguration
public class RedisRateLimiterAutoConfiguration {

    private final ApplicationContext applicationContext;

    private final RedisCacheCloudProperties redisCacheCloudProperties;

    public RedisRateLimiterAutoConfiguration(ApplicationContext applicationContext,
                                             RedisCacheCloudProperties redisCacheCloudProperties) {
        this.applicationContext = applicationContext;
        this.redisCacheCloudProperties = redisCacheCloudProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    protected RedisRateLimiterClient redisRateLimiter(StringRedisTemplate redisTemplate,
                                                      Environment environment) {
        // A new script object is built each time this bean method runs; it is not itself a bean,
        // so it cannot be overridden through the context.
        RedisScript<List<Long>> redisRateLimiterScript = redisRateLimiterScript();
        return new RedisRateLimiterClient(redisTemplate, redisRateLimiterScript, environment);
    }

    @Bean
    @ConditionalOnMissingBean
    protected RedisRateLimiterAspect redisRateLimiterAspect(RedisRateLimiterClient rateLimiterClient) {
        return new RedisRateLimiterAspect(rateLimiterClient, applicationContext);
    }

    private RedisScript<List<Long>> redisRateLimiterScript() {
        DefaultRedisScript redisScript = new DefaultRedisScript();
        // getRateLimiter() must return a non-null object, otherwise bean creation fails with a
        // NullPointerException.
        Resource scriptLocation = redisCacheCloudProperties.getRateLimiter().getScriptLocation();
        // A configured location wins; without one the bundled classpath script is used, and
        // nothing here checks that either resource exists.
        redisScript.setLocation(null != scriptLocation ? scriptLocation : new ClassPathResource("META-INF/redis/scripts/platform_rate_limiter.lua"));
        // Raw types let List.class stand in for the List<Long> result type the method declares, so
        // the script reply is handed back as a list.
        redisScript.setResultType(List.class);
        return redisScript;
    }

}
