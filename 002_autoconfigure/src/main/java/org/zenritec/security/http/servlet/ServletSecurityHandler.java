/*
 * Makes the Spring MVC interceptors of the platform's HTTP guards.
 */
package org.zenritec.security.http.servlet;

import java.util.List;

import org.springframework.web.servlet.HandlerInterceptor;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.SecurityHandler;
import org.zenritec.security.http.SignSecure;

public interface ServletSecurityHandler extends SecurityHandler {

    // Each of these guards the paths of its secures, and lets the others through.
    HandlerInterceptor authInterceptor(List<AuthSecure> secures);

    HandlerInterceptor basicInterceptor(List<BasicSecure> secures);

    HandlerInterceptor signInterceptor(List<SignSecure> secures);

    // These guard every path they are registered for.
    HandlerInterceptor clientInterceptor(String clientId);

    HandlerInterceptor tokenInterceptor();
}
