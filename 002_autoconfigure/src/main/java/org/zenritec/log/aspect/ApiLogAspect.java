/*
 * Publishes an API log for each call of a method annotated with @ApiLog, with the time it took.
 */
package org.zenritec.log.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.zenritec.log.annotation.ApiLog;
import org.zenritec.log.publisher.ApiLogApplicationPublisher;

@Aspect
public class ApiLogAspect {

    private final ApiLogApplicationPublisher publisher;

    public ApiLogAspect(ApiLogApplicationPublisher publisher) {
        this.publisher = publisher;
    }

    @Around("@annotation(apiLog)")
    public Object log(ProceedingJoinPoint joinPoint, ApiLog apiLog) throws Throwable {
        long start = System.currentTimeMillis();
        try {
            return joinPoint.proceed();
        } finally {
            // Being in finally, the log is published whether the call returns or throws; the time
            // is wall-clock milliseconds, e.g. a start of 1000 and an end of 1250 give 250.
            publisher.publishEvent(apiLog.value(), joinPoint.getSignature().getDeclaringTypeName(), joinPoint.getSignature().getName(),
                System.currentTimeMillis() - start);
        }
    }
}
