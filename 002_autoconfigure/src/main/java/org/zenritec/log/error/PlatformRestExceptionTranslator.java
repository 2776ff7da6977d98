/*
 * Turns an exception that a controller throws, and no other advice handles, into the platform's
 * REST error body, 500 {"code":500,"message":...}, and publishes its error log.
 */
package org.zenritec.log.error;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.zenritec.log.publisher.ErrorLogApplicationPublisher;

/**
 * Lowest precedence lets any other advice handling the same exception, such as the 400 translators
 * with highest precedence, be tried before this catch-all.
 */
@Order(Ordered.LOWEST_PRECEDENCE)
public abstract class PlatformRestExceptionTranslator {

    private final ErrorLogApplicationPublisher errorLogPublisher;

    protected PlatformRestExceptionTranslator(ErrorLogApplicationPublisher errorLogPublisher) {
        this.errorLogPublisher = errorLogPublisher;
    }

    protected ResponseEntity<Map<String, Object>> translate(Throwable error, String requestUri) {
        // The publisher may be null; the error is then not logged but still gets its 500 body.
        if (null != errorLogPublisher) {
            errorLogPublisher.publishEvent(error, requestUri, HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        // The exception's message goes out as it is, and may be null, giving "message": null.
        return body(HttpStatus.INTERNAL_SERVER_ERROR, error.getMessage());
    }

    /**
     * Static so that the 400 translators build the very same body shape without an instance.
     */
    public static ResponseEntity<Map<String, Object>> body(HttpStatus status, String message) {
        // A LinkedHashMap keeps "code" before "message" when serialized, e.g.
        // {"code":400,"message":"Required parameter 'id' is not present"}.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", status.value());
        body.put("message", message);
        return ResponseEntity.status(status).body(body);
    }
}
