/*
 * Turns the error attributes into the platform's error body: "code" (the HTTP status), "message"
 * (that of the exception, else the status' reason), "path", "timestamp", and "exception" (the
 * exception's class) only when the settings include it. It runs before every other configurer.
 */
package org.zenritec.core.web.error;

import java.util.Map;

import org.springframework.core.Ordered;
import org.springframework.util.StringUtils;
import org.zenritec.commons.web.config.HttpCommonErrorHandlerInfo;

public class DefaultErrorConfigurer implements ErrorConfigurer, Ordered {

    private final HttpCommonErrorHandlerInfo errorHandlerInfo;

    public DefaultErrorConfigurer(HttpCommonErrorHandlerInfo errorHandlerInfo) {
        this.errorHandlerInfo = errorHandlerInfo;
    }

    @Override
    public void configure(Map<String, Object> errorBody, Throwable error) {
        Object reason = errorBody.remove("error");
        errorBody.put("code", errorBody.remove("status"));
        if (!StringUtils.hasText((String) errorBody.get("message"))) {
            errorBody.put("message", reason);
        }
        if (!errorHandlerInfo.isIncludeException()) {
            errorBody.remove("exception");
        }
    }

    @Override
    public int getOrder() {
        return Ordered.HIGHEST_PRECEDENCE;
    }
}
