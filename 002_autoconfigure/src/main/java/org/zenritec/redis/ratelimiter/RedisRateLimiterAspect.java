/*
 * Runs each method annotated with @RateLimiter only while its key has permits left in the current
 * window; a call past the limit is refused with 429 Too Many Requests.
 */
package org.zenritec.redis.ratelimiter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

@Aspect
public class RedisRateLimiterAspect {

    private final RedisRateLimiterClient rateLimiterClient;

    private final ApplicationContext applicationContext;

    public RedisRateLimiterAspect(RedisRateLimiterClient rateLimiterClient, ApplicationContext applicationContext) {
        this.rateLimiterClient = rateLimiterClient;
        this.applicationContext = applicationContext;
    }

    @Around("@annotation(rateLimiter)")
    public Object limit(ProceedingJoinPoint joinPoint, RateLimiter rateLimiter) throws Throwable {
        String key = applicationContext.getEnvironment().resolvePlaceholders(rateLimiter.value());
        if (!rateLimiterClient.isAllowed(key, rateLimiter.max(), rateLimiter.window(), rateLimiter.unit())) {
            throw new ResponseStatusException(HttpStatus.TOO_MANY_REQUESTS, "Rate limit of '" + key + "' reached");
        }
        return joinPoint.proceed();
    }
}
