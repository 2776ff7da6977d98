/*
 * Filters the APIs that remote callers reach: while spring.http.remote.enabled is true, a request
 * whose path matches one of spring.http.remote.denied-paths is refused with 403 before its handler
 * runs. It adds itself to Spring MVC's interceptors, and reads the settings from the application
 * context on each request.
 */
package org.zenritec.core.web.remote.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.util.UrlPathHelper;
import org.zenritec.autoconfigure.web.remote.WebRemoteProperties;

public class RemoteApiFilterInterceptor implements HandlerInterceptor, WebMvcConfigurer {

    private final ApplicationContext applicationContext;

    private final PathMatcher pathMatcher = new AntPathMatcher();

    private final UrlPathHelper urlPathHelper = new UrlPathHelper();

    public RemoteApiFilterInterceptor(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(this);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        WebRemoteProperties remoteProperties = applicationContext.getBeanProvider(WebRemoteProperties.class).getIfAvailable();
        if (null == remoteProperties || !remoteProperties.isEnabled()) {
            return true;
        }
        String path = urlPathHelper.getLookupPathForRequest(request);
        for (String pattern : remoteProperties.getDeniedPaths()) {
            if (pathMatcher.match(pattern, path)) {
                response.sendError(HttpStatus.FORBIDDEN.value(), "Remote API refused: " + path);
                return false;
            }
        }
        return true;
    }
}
