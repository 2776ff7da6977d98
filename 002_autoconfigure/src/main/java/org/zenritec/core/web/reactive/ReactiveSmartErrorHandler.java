/*
 * The platform error handler of a WebFlux application: every failed exchange (an unknown route, an
 * exception raised by a handler) answers with the platform's error body, in JSON, shaped by the
 * error configurers.
 */
package org.zenritec.core.web.reactive;

import java.util.Map;

import org.springframework.boot.autoconfigure.web.ResourceProperties;
import org.springframework.boot.autoconfigure.web.reactive.error.AbstractErrorWebExceptionHandler;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.reactive.error.ErrorAttributes;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.server.RequestPredicates;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.RouterFunctions;
import org.springframework.web.reactive.function.server.ServerRequest;
import org.springframework.web.reactive.function.server.ServerResponse;
import org.zenritec.commons.web.config.HttpCommonErrorHandlerInfo;
import org.zenritec.core.web.error.CompositeErrorConfigurer;

import reactor.core.publisher.Mono;

/**
 * Extends Spring Boot's WebFlux error handler with one route, which renders the error body. The
 * route builds the error attributes with the message always included, and with the exception class
 * only when the settings ask for it. It reads the status, lets the composite configurer reshape
 * the map, then writes the map as JSON with that status.
 */
public class ReactiveSmartErrorHandler extends AbstractErrorWebExceptionHandler {

    private final HttpCommonErrorHandlerInfo errorHandlerInfo;

    private final CompositeErrorConfigurer compositeErrorConfigurer;

    public ReactiveSmartErrorHandler(ErrorAttributes errorAttributes, ResourceProperties resourceProperties,
                                     ApplicationContext applicationContext, HttpCommonErrorHandlerInfo errorHandlerInfo,
                                     CompositeErrorConfigurer compositeErrorConfigurer) {
        super(errorAttributes, resourceProperties, applicationContext);
        this.errorHandlerInfo = errorHandlerInfo;
        this.compositeErrorConfigurer = compositeErrorConfigurer;
    }

    @Override
    protected RouterFunction<ServerResponse> getRoutingFunction(ErrorAttributes errorAttributes) {
        // RequestPredicates.all() sends every failed exchange to the same renderer, whatever its
        // path, method or Accept header.
        return RouterFunctions.route(RequestPredicates.all(), this::renderErrorBody);
    }

    private Mono<ServerResponse> renderErrorBody(ServerRequest request) {
        ErrorAttributeOptions options = ErrorAttributeOptions.of(ErrorAttributeOptions.Include.MESSAGE);
        // Without EXCEPTION the attributes hold no "exception" key, so DefaultErrorConfigurer's
        // removal of it changes nothing.
        if (errorHandlerInfo.isIncludeException()) {
            options = options.including(ErrorAttributeOptions.Include.EXCEPTION);
        }
        Map<String, Object> body = getErrorAttributes(request, options);
        // The status is read before configuring because DefaultErrorConfigurer moves "status" to
        // "code". Read afterwards, the key would be gone, and the (int) cast of null would throw.
        int status = (int) body.get("status");
        // getError hands over the exception recorded for this exchange, so configurers can inspect
        // it.
        compositeErrorConfigurer.configure(body, getError(request));
        return ServerResponse.status(status).contentType(MediaType.APPLICATION_JSON).bodyValue(body);
    }
}
