/*
 * Spring Boot's error controller, whose error body always says the error's message.
 */
package org.zenritec.autoconfigure.log.error;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.autoconfigure.web.ErrorProperties;
import org.springframework.boot.autoconfigure.web.servlet.error.BasicErrorController;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.http.MediaType;

public class ServletErrorController extends BasicErrorController {

    public ServletErrorController(ErrorAttributes errorAttributes, ErrorProperties errorProperties) {
        // The two-argument superclass constructor gives the controller no error view resolvers, so
        // HTML errors fall back to its default error view.
        super(errorAttributes, errorProperties);
    }

    @Override
    protected ErrorAttributeOptions getErrorAttributeOptions(HttpServletRequest request, MediaType mediaType) {
        // MESSAGE is added to whatever the superclass derives from the settings and the request,
        // so include-message set to never no longer hides the message.
        return super.getErrorAttributeOptions(request, mediaType).including(ErrorAttributeOptions.Include.MESSAGE);
    }
}
