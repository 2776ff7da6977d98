/*
 * The request log of a servlet application: the method and path of the request bound to the thread.
 */
package org.zenritec.log.aspect;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.log.config.PlatformRequestLogInfo;

/**
 * Fills in the request part of the parent's log line, so a call reads e.g. "===> GET /orders/7
 * OrderController.get".
 */
public class ServletRequestLogAspect extends RequestLogAspect {

    public ServletRequestLogAspect(PlatformRequestLogInfo requestLogInfo) {
        super(requestLogInfo);
    }

    @Override
    protected String describeRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // The instanceof test also covers a null holder, as when a controller method runs on a
        // thread with no request bound; the log then shows "(no request)" and goes on.
        if (!(attributes instanceof ServletRequestAttributes)) {
            return "(no request)";
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        // getRequestURI leaves out the query string, so "/orders?id=7" logs as "/orders".
        return request.getMethod() + " " + request.getRequestURI();
    }
}
