/*
 * Publishes the error log of a failed request.
 */
package org.zenritec.log.publisher;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.zenritec.log.event.PlatformLogEvent;

public interface ErrorLogApplicationPublisher {

    void publish(PlatformLogEvent.Kind kind, Map<String, Object> log);

    /**
     * @param error the exception that failed the request; null when it failed without one (an
     *              unknown route)
     */
    default void publishEvent(Throwable error, String requestUri, int status) {
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("requestUri", requestUri);
        log.put("status", status);
        if (null != error) {
            StringWriter stackTrace = new StringWriter();
            error.printStackTrace(new PrintWriter(stackTrace));
            log.put("exceptionName", error.getClass().getName());
            log.put("message", error.getMessage());
            log.put("stackTrace", stackTrace.toString());
        }
        publish(PlatformLogEvent.Kind.ERROR, log);
    }
}
