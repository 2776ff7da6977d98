/*
 * Reads the headers of a servlet request, every value of each name.
 */
package org.zenritec.core.web.servlet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.server.ServletServerHttpRequest;

public class ServletHttpHeadersGetter {

    public HttpHeaders getHttpHeaders(HttpServletRequest request) {
        return new ServletServerHttpRequest(request).getHeaders();
    }
}
