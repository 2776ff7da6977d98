/*
 * Tags the trace span of each servlet request with the infra role that the request names in its
 * header; SkyWalking's agent records the tag.
 */
package org.zenritec.loadbalancer.ribbon.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.skywalking.apm.toolkit.trace.ActiveSpan;
import org.springframework.web.filter.OncePerRequestFilter;

public class InfraRoleServletFilter extends OncePerRequestFilter {

    public static final String INFRA_ROLE = "x-infra-role";

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        tag(request.getHeader(INFRA_ROLE));
        chain.doFilter(request, response);
    }

    static void tag(String role) {
        if (role != null) {
            ActiveSpan.tag(INFRA_ROLE, role);
        }
    }
}
