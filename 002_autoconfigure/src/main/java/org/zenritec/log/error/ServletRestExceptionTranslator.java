/*
 * Turns the errors of a Spring MVC request itself (a missing or wrong parameter, an unreadable
 * body) into the platform's REST error body with 400, ahead of the platform's catch-all
 * translation.
 */
package org.zenritec.log.error;

import java.util.Map;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

@RestControllerAdvice
@Order(Ordered.HIGHEST_PRECEDENCE)
public class ServletRestExceptionTranslator {

    @ExceptionHandler({ServletRequestBindingException.class, MethodArgumentTypeMismatchException.class, HttpMessageNotReadableException.class})
    public ResponseEntity<Map<String, Object>> handleBadRequest(Exception error) {
        return PlatformRestExceptionTranslator.body(HttpStatus.BAD_REQUEST, error.getMessage());
    }
}
