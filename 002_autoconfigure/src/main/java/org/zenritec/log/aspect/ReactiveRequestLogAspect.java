/*
 * The request log of a WebFlux application, where the request is not bound to the thread that
 * calls the handler: it names the thread instead.
 */
package org.zenritec.log.aspect;

import org.zenritec.log.config.PlatformRequestLogInfo;

public class ReactiveRequestLogAspect extends RequestLogAspect {

    public ReactiveRequestLogAspect(PlatformRequestLogInfo requestLogInfo) {
        super(requestLogInfo);
    }

    @Override
    protected String describeRequest() {
        return "on " + Thread.currentThread().getName();
    }
}
