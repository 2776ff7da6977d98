/*
 * Turns the errors of a WebFlux request itself (a missing, wrong or unreadable input) into the
 * platform's REST error body with 400, ahead of the platform's catch-all translation.
 */
package org.zenritec.log.error;

import java.util.Map;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ServerWebInputException;

@RestControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ReactiveRestExceptionTranslator {

    @ExceptionHandler(ServerWebInputException.class)
    public ResponseEntity<Map<String, Object>> handleBadRequest(ServerWebInputException error) {
        return PlatformRestExceptionTranslator.body(HttpStatus.BAD_REQUEST, error.getReason());
    }
}
