/*
 * Logs each call of the application's controllers: the handler, what it was called with (when
 * logging.request.args-enabled), and how it ended and the time it took.
 */
package org.zenritec.log.aspect;

import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.log.config.PlatformRequestLogInfo;

@Aspect
public abstract class RequestLogAspect {

    private static final Logger LOGGER = LoggerFactory.getLogger(RequestLogAspect.class);

    private final PlatformRequestLogInfo requestLogInfo;

    protected RequestLogAspect(PlatformRequestLogInfo requestLogInfo) {
        this.requestLogInfo = requestLogInfo;
    }

    /**
     * What the request is, as its stack knows it when the handler is called.
     */
    protected abstract String describeRequest();

    @Around("@within(org.springframework.web.bind.annotation.RestController) || @within(org.springframework.stereotype.Controller)")
    public Object log(ProceedingJoinPoint joinPoint) throws Throwable {
        String handler = joinPoint.getSignature().getDeclaringType().getSimpleName() + "." + joinPoint.getSignature().getName();
        LOGGER.info("===> {} {}{}", describeRequest(), handler, requestLogInfo.isArgsEnabled() ? " " + Arrays.toString(joinPoint.getArgs()) : "");
        long start = System.currentTimeMillis();
        boolean failed = true;
        try {
            Object result = joinPoint.proceed();
            failed = false;
            return result;
        } finally {
            LOGGER.info("<=== {} {} in {} ms", handler, failed ? "failed" : "returned", System.currentTimeMillis() - start);
        }
    }
}
