/*
 * Spring Boot's error attributes of a WebFlux application, which also publish the error log of
 * each failed request they describe (an unknown route, an uncaught exception).
 */
package org.zenritec.log.error;

import java.util.Map;

import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.reactive.error.DefaultErrorAttributes;
import org.springframework.web.reactive.function.server.ServerRequest;
import org.zenritec.log.publisher.ErrorLogPublisher;

public class ReactiveErrorAttributes extends DefaultErrorAttributes {

    private final ErrorLogPublisher errorLogPublisher;

    public ReactiveErrorAttributes(ErrorLogPublisher errorLogPublisher) {
        this.errorLogPublisher = errorLogPublisher;
    }

    @Override
    public Map<String, Object> getErrorAttributes(ServerRequest request, ErrorAttributeOptions options) {
        Map<String, Object> attributes = super.getErrorAttributes(request, options);
        // the reason of a ResponseStatusException, null for an unknown route
        attributes.putIfAbsent("message", "No message available");
        errorLogPublisher.publishEvent(getError(request), (String) attributes.get("path"), (Integer) attributes.get("status"));
        return attributes;
    }
}
