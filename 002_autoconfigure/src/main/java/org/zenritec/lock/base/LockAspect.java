/*
 * Runs each method annotated with @Locked through the LockTemplate, under the annotation's lock
 * name and wait time (the configured acquire timeout when it gives none).
 */
package org.zenritec.lock.base;

import java.lang.reflect.UndeclaredThrowableException;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class LockAspect {

    private final LockOption lockOption;

    private final LockTemplate lockTemplate;

    public LockAspect(LockOption lockOption, LockTemplate lockTemplate) {
        this.lockOption = lockOption;
        this.lockTemplate = lockTemplate;
    }

    @Around("@annotation(locked)")
    public Object lock(ProceedingJoinPoint joinPoint, Locked locked) throws Exception {
        long waitMillis = locked.waitTime() < 0 ? lockOption.getAcquireTimeout().toMillis() : locked.waitTime();
        return lockTemplate.execute(locked.value(), waitMillis, () -> {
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
