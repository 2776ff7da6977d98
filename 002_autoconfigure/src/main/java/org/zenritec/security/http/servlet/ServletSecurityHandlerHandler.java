/*
 * The Spring MVC interceptors of the platform's HTTP guards: a request that a guard keeps and whose
 * headers fail its check (through the application's SecurityOperations) is refused with 401 and a
 * JSON body.
 */
package org.zenritec.security.http.servlet;

import java.io.IOException;
import java.util.List;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.util.UrlPathHelper;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.SignSecure;

/**
 * Each factory method wraps a predicate in guard. The predicates look up SecurityOperations on
 * every request, so the application context must be set before the first request arrives, although
 * the interceptors may be built earlier.
 */
public class ServletSecurityHandlerHandler implements ServletSecurityHandler, ApplicationContextAware {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public HandlerInterceptor authInterceptor(List<AuthSecure> secures) {
        // A secure whose pattern misses the path is skipped. Each one that matches must accept the
        // Authorization header, so overlapping patterns all apply.
        return guard(request -> secures.stream().allMatch(secure -> !matches(secure.getPattern(), request)
            || operations().checkAuth(request.getHeader(HttpHeaders.AUTHORIZATION), secure)), "Not authorized");
    }

    @Override
    public HandlerInterceptor basicInterceptor(List<BasicSecure> secures) {
        return guard(request -> secures.stream().allMatch(secure -> !matches(secure.getPattern(), request)
            || operations().checkBasic(request.getHeader(HttpHeaders.AUTHORIZATION), secure)), "Bad Basic credentials");
    }

    @Override
    public HandlerInterceptor signInterceptor(List<SignSecure> secures) {
        return guard(request -> secures.stream().allMatch(secure -> !matches(secure.getPattern(), request)
            || operations().checkSign(request.getHeader("timestamp"), request.getHeader("nonce"), request.getHeader("signature"), secure)),
            "Bad signature");
    }

    @Override
    public HandlerInterceptor clientInterceptor(String clientId) {
        // Unlike the list-based guards, this one checks every request it receives, so its reach
        // depends only on where it is registered. The message names the client, for example "Not
        // client app1".
        return guard(request -> operations().checkClient(request.getHeader("Client-Authorization"), clientId), "Not client " + clientId);
    }

    @Override
    public HandlerInterceptor tokenInterceptor() {
        // Any non-null claims admit the request. Their content is not checked here.
        return guard(request -> null != operations().getClaims(request.getHeader(HttpHeaders.AUTHORIZATION)), "No valid token");
    }

    /**
     * The bean is fetched on each call rather than kept, so whatever SecurityOperations bean the
     * context holds at request time is used.
     */
    private SecurityOperations operations() {
        return applicationContext.getBean(SecurityOperations.class);
    }

    private static boolean matches(String pattern, HttpServletRequest request) {
        return PATH_MATCHER.match(pattern, URL_PATH_HELPER.getPathWithinApplication(request));
    }

    private static HandlerInterceptor guard(Function<HttpServletRequest, Boolean> allowed, String reason) {
        return new HandlerInterceptor() {
            @Override
            public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws IOException {
                if (allowed.apply(request)) {
                    return true;
                }
                // Returning false keeps Spring MVC from calling the handler. The body has the same
                // shape as the reactive refusal, for example {"code":401,"message":"Bad
                // signature"}.
                response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
                response.setContentType(MediaType.APPLICATION_JSON_VALUE);
                response.getWriter().write("{\"code\":401,\"message\":\"" + reason + "\"}");
                return false;
            }
        };
    }
}
