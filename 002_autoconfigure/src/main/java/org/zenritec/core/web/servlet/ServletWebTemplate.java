/*
 * WebOperations on the servlet request bound to the current thread.
 */
package org.zenritec.core.web.servlet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.core.web.WebOperations;

public class ServletWebTemplate implements WebOperations {

    @Override
    public String getClientIp() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Gives null when no request is bound to the current thread, or when the bound attributes
        // are not servlet request attributes.
        if (!(attributes instanceof ServletRequestAttributes)) {
            return null;
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        String forwarded = request.getHeader("X-Forwarded-For");
        if (StringUtils.hasText(forwarded)) {
            return forwarded.split(",")[0].trim();
        }
        // Used when the header is missing or blank: the address of the direct peer.
        return request.getRemoteAddr();
    }
}
