/*
 * Stops the MVC requests that the dip rules dip for this instance.
 */
package org.zenritec.core.bootstrap.breaker.dip.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.zenritec.core.application.AppInstanceOps;

/**
 * Runs before each mapped MVC handler and asks the dip service, using this instance's id, whether
 * to dip the request.
 */
public class AppDipHandlerInterceptor implements HandlerInterceptor {

    private final ServletAppDipService dipService;

    private final AppInstanceOps appInstanceOps;

    public AppDipHandlerInterceptor(ServletAppDipService dipService, AppInstanceOps appInstanceOps) {
        this.dipService = dipService;
        this.appInstanceOps = appInstanceOps;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Returning false stops Spring MVC from calling the handler, so a dipped request ends with
        // the status that dip already set on the response.
        return !dipService.dip(request, response, appInstanceOps.getInstanceId());
    }
}
