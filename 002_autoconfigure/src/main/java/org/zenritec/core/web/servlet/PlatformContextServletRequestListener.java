/*
 * Opens the platform context of each request under the base path of the application's controllers:
 * binds the request to the thread through Spring's RequestContextHolder and keeps its headers as
 * the request attribute HTTP_HEADERS_ATTRIBUTE, so code running for the request reads them with
 * RequestContextHolder.currentRequestAttributes().getAttribute(HTTP_HEADERS_ATTRIBUTE, SCOPE_REQUEST).
 * The context is closed when the request ends.
 */
package org.zenritec.core.web.servlet;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.core.web.config.HttpContextInfo;

public class PlatformContextServletRequestListener implements ServletRequestListener {

    public static final String HTTP_HEADERS_ATTRIBUTE = PlatformContextServletRequestListener.class.getName() + ".HTTP_HEADERS";

    private static final String ATTRIBUTES_ATTRIBUTE = PlatformContextServletRequestListener.class.getName() + ".ATTRIBUTES";

    private final HttpContextInfo httpContextInfo;

    private final ServletHttpHeadersGetter httpHeadersGetter;

    public PlatformContextServletRequestListener(HttpContextInfo httpContextInfo, ServletHttpHeadersGetter httpHeadersGetter) {
        this.httpContextInfo = httpContextInfo;
        this.httpHeadersGetter = httpHeadersGetter;
    }

    @Override
    public void requestInitialized(ServletRequestEvent event) {
        if (!(event.getServletRequest() instanceof HttpServletRequest)) {
            return;
        }
        HttpServletRequest request = (HttpServletRequest) event.getServletRequest();
        if (!request.getRequestURI().startsWith(request.getContextPath() + httpContextInfo.getBasePath())) {
            return;
        }
        ServletRequestAttributes attributes = new ServletRequestAttributes(request);
        attributes.setAttribute(HTTP_HEADERS_ATTRIBUTE, httpHeadersGetter.getHttpHeaders(request), RequestAttributes.SCOPE_REQUEST);
        request.setAttribute(ATTRIBUTES_ATTRIBUTE, attributes);
        RequestContextHolder.setRequestAttributes(attributes);
    }

    @Override
    public void requestDestroyed(ServletRequestEvent event) {
        Object attributes = event.getServletRequest().getAttribute(ATTRIBUTES_ATTRIBUTE);
        if (attributes instanceof ServletRequestAttributes) {
            ((ServletRequestAttributes) attributes).requestCompleted();
            RequestContextHolder.resetRequestAttributes();
        }
    }
}
