/*
 * Runs each method annotated with @RedisLock through the RedisLockClient, under the annotation's
 * key and wait time.
 */
package org.zenritec.redis.lock;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class RedisLockAspect {

    private final RedisLockClient redisLockClient;

    public RedisLockAspect(RedisLockClient redisLockClient) {
        this.redisLockClient = redisLockClient;
    }

    @Around("@annotation(redisLock)")
    public Object lock(ProceedingJoinPoint joinPoint, RedisLock redisLock) throws Exception {
        // The annotation's wait time is always read as milliseconds.
        return redisLockClient.execute(redisLock.value(), redisLock.waitTime(), TimeUnit.MILLISECONDS, () -> {
            try {
                return joinPoint.proceed();
            } catch (Exception | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new UndeclaredThrowableException(t);
            }
        });
    }
}
