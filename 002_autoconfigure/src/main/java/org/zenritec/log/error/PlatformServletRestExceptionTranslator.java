/*
 * The platform's REST error translation of a Spring MVC application.
 */
package org.zenritec.log.error;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.zenritec.log.publisher.ErrorLogApplicationPublisher;

/**
 * The Spring MVC catch-all advice; it only takes the request URI and passes it to the shared
 * translation.
 */
@RestControllerAdvice
public class PlatformServletRestExceptionTranslator extends PlatformRestExceptionTranslator {

    public PlatformServletRestExceptionTranslator(ErrorLogApplicationPublisher errorLogPublisher) {
        super(errorLogPublisher);
    }

    @ExceptionHandler(Throwable.class)
    public ResponseEntity<Map<String, Object>> handleError(Throwable error, HttpServletRequest request) {
        // getRequestURI keeps the context path and drops the query string, so "/app/orders?id=7"
        // is logged as "/app/orders".
        return translate(error, request.getRequestURI());
    }
}
