/*
 * Spring Boot's error attributes of a servlet application, which also publish the error log of
 * each failed request they describe (an unknown route, an uncaught exception).
 */
package org.zenritec.log.error;

import java.util.Map;

import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.DefaultErrorAttributes;
import org.springframework.web.context.request.WebRequest;
import org.zenritec.log.publisher.ErrorLogPublisher;

public class ServletErrorAttributes extends DefaultErrorAttributes {

    private final ErrorLogPublisher errorLogPublisher;

    public ServletErrorAttributes(ErrorLogPublisher errorLogPublisher) {
        this.errorLogPublisher = errorLogPublisher;
    }

    @Override
    public Map<String, Object> getErrorAttributes(WebRequest webRequest, ErrorAttributeOptions options) {
        Map<String, Object> attributes = super.getErrorAttributes(webRequest, options);
        if (null != errorLogPublisher) {
            errorLogPublisher.publishEvent(getError(webRequest), (String) attributes.get("path"), (Integer) attributes.get("status"));
        }
        return attributes;
    }
}
