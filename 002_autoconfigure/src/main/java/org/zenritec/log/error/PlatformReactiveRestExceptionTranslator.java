/*
 * The platform's REST error translation of a WebFlux application.
 */
package org.zenritec.log.error;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.log.publisher.ErrorLogApplicationPublisher;

/**
 * The WebFlux catch-all advice; its only job is to find the request path and pass it to the shared
 * translation.
 */
@RestControllerAdvice
public class PlatformReactiveRestExceptionTranslator extends PlatformRestExceptionTranslator {

    public PlatformReactiveRestExceptionTranslator(ErrorLogApplicationPublisher errorLogPublisher) {
        super(errorLogPublisher);
    }

    @ExceptionHandler(Throwable.class)
    public ResponseEntity<Map<String, Object>> handleError(Throwable error, ServerWebExchange exchange) {
        // The path value has no query string, so "/orders/7?full=true" is logged as "/orders/7".
        return translate(error, exchange.getRequest().getPath().value());
    }
}
