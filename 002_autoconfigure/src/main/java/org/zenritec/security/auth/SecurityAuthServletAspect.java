/*
 * The @PreAuth check of a servlet application: the token of the request bound to the thread.
 */
package org.zenritec.security.auth;

import org.springframework.http.HttpHeaders;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class SecurityAuthServletAspect extends SecurityAuthAspect {

    @Override
    protected String currentAuthorization() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        return attributes instanceof ServletRequestAttributes ?
               ((ServletRequestAttributes) attributes).getRequest().getHeader(HttpHeaders.AUTHORIZATION) : null;
    }
}
