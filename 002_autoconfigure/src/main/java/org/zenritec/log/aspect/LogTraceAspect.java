/*
 * Gives the work that no request starts (scheduled and asynchronous methods) a trace id of its own
 * in the log context, for as long as it runs, when it has none.
 */
package org.zenritec.log.aspect;

import java.util.UUID;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.MDC;
import org.zenritec.log.publisher.AbstractLogPublisher;

@Aspect
public class LogTraceAspect {

    @Around("@annotation(org.springframework.scheduling.annotation.Scheduled) || @annotation(org.springframework.scheduling.annotation.Async)")
    public Object trace(ProceedingJoinPoint joinPoint) throws Throwable {
        if (null != MDC.get(AbstractLogPublisher.TRACE_ID)) {
            return joinPoint.proceed();
        }
        MDC.put(AbstractLogPublisher.TRACE_ID, UUID.randomUUID().toString().replace("-", ""));
        try {
            return joinPoint.proceed();
        } finally {
            MDC.remove(AbstractLogPublisher.TRACE_ID);
        }
    }
}
