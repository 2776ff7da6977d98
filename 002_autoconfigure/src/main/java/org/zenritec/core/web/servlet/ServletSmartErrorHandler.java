/*
 * The platform error handler of a servlet application: the error page of every failed request (an
 * unknown route, an exception thrown by a controller) answers with the platform's error body, in
 * JSON, shaped by the error configurers.
 */
package org.zenritec.core.web.servlet;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.autoconfigure.web.servlet.error.AbstractErrorController;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.request.ServletWebRequest;
import org.zenritec.commons.web.config.HttpCommonErrorHandlerInfo;
import org.zenritec.core.web.error.CompositeErrorConfigurer;
import org.zenritec.core.web.error.ErrorController;

public class ServletSmartErrorHandler extends AbstractErrorController implements ErrorController {

    private final ErrorAttributes errorAttributes;

    private final HttpCommonErrorHandlerInfo errorHandlerInfo;

    private final CompositeErrorConfigurer compositeErrorConfigurer;

    public ServletSmartErrorHandler(ErrorAttributes errorAttributes, HttpCommonErrorHandlerInfo errorHandlerInfo,
                                    CompositeErrorConfigurer compositeErrorConfigurer) {
        super(errorAttributes);
        this.errorAttributes = errorAttributes;
        this.errorHandlerInfo = errorHandlerInfo;
        this.compositeErrorConfigurer = compositeErrorConfigurer;
    }

    @RequestMapping("${server.error.path:${error.path:/error}}")
    public ResponseEntity<Map<String, Object>> error(HttpServletRequest request) {
        ErrorAttributeOptions options = ErrorAttributeOptions.of(ErrorAttributeOptions.Include.MESSAGE);
        if (errorHandlerInfo.isIncludeException()) {
            options = options.including(ErrorAttributeOptions.Include.EXCEPTION);
        }
        Map<String, Object> body = getErrorAttributes(request, options);
        compositeErrorConfigurer.configure(body, errorAttributes.getError(new ServletWebRequest(request)));
        return ResponseEntity.status(getStatus(request)).contentType(MediaType.APPLICATION_JSON).body(body);
    }

    /**
     * Spring Boot 2.3 no longer reads the error path from its error controllers; it comes from
     * server.error.path.
     */
    @Override
    @Deprecated
    public String getErrorPath() {
        return null;
    }
}
