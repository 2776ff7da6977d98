/*
 * Spring Boot's error handler of a WebFlux application, whose error body always says the error's
 * message.
 */
package org.zenritec.autoconfigure.log.error;

import org.springframework.boot.autoconfigure.web.ErrorProperties;
import org.springframework.boot.autoconfigure.web.ResourceProperties;
import org.springframework.boot.autoconfigure.web.reactive.error.DefaultErrorWebExceptionHandler;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.reactive.error.ErrorAttributes;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.server.ServerRequest;

/**
 * Only the choice of error attributes differs from Boot's DefaultErrorWebExceptionHandler;
 * routing, status and rendering are inherited.
 */
public class ReactiveErrorHandler extends DefaultErrorWebExceptionHandler {

    public ReactiveErrorHandler(ErrorAttributes errorAttributes, ResourceProperties resourceProperties, ErrorProperties errorProperties,
                                ApplicationContext applicationContext) {
        super(errorAttributes, resourceProperties, errorProperties, applicationContext);
    }

    @Override
    protected ErrorAttributeOptions getErrorAttributeOptions(ServerRequest request, MediaType mediaType) {
        // Starts from the options the superclass derives from ErrorProperties and the request,
        // then adds MESSAGE, so the message is in the body even when server.error.include-message
        // is never; stack trace and binding errors still follow their own settings.
        return super.getErrorAttributeOptions(request, mediaType).including(ErrorAttributeOptions.Include.MESSAGE);
    }
}
