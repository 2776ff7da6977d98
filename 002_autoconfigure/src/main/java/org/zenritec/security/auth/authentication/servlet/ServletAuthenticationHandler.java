/*
 * Signs a user in from the application's own code, as the login form does: authenticates the
 * name and password, then, on success, protects the session, keeps the user in the security
 * context, sets the remember-me cookie when asked, publishes the success and answers through the
 * success handler; on failure, clears the context and answers through the failure handler.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.event.InteractiveAuthenticationSuccessEvent;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;

/**
 * Keeps only final references to its collaborators and no per-request data; the signed-in user of
 * a request is kept in SecurityContextHolder, not in this object.
 */
public class ServletAuthenticationHandler {

    private final AuthenticationFailureHandler failureHandler;

    private final AuthenticationSuccessHandler successHandler;

    private final AuthenticationManager authenticationManager;

    private final SecurityRememberMeServices rememberMeServices;

    private final SessionAuthenticationStrategy sessionStrategy;

    private final ApplicationEventPublisher eventPublisher;

    /**
     * Builds the details attached to the token before authentication; for WebAuthenticationDetails
     * these are the remote address and the session id, so providers and the success event can see
     * where the sign-in came from.
     */
    private final AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource;

    /**
     * @param userDetailsService the users that the authentication manager signs in
     */
    public ServletAuthenticationHandler(AuthenticationFailureHandler failureHandler, AuthenticationSuccessHandler successHandler,
                                        AuthenticationManager authenticationManager, UserDetailsService userDetailsService,
                                        SecurityRememberMeServices rememberMeServices, SessionAuthenticationStrategy sessionStrategy,
                                        ApplicationEventPublisher eventPublisher,
                                        AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        this.failureHandler = failureHandler;
        this.successHandler = successHandler;
        this.authenticationManager = authenticationManager;
        this.rememberMeServices = rememberMeServices;
        this.sessionStrategy = sessionStrategy;
        this.eventPublisher = eventPublisher;
        this.authenticationDetailsSource = authenticationDetailsSource;
    }

    /**
     * Writes its answer through exactly one of the two handlers and returns normally both on
     * success and on a rejected sign-in, so a caller learns the outcome only from the response and
     * the security context.
     */
    public void login(String username, String password, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(username, password);
        // The details are set before authenticate is called, so providers can already read them
        // while checking the name and password.
        token.setDetails(authenticationDetailsSource.buildDetails(request));
        Authentication authentication;
        try {
            // Only AuthenticationException is caught below; any other exception from the manager
            // leaves this method, and no handler writes a response.
            authentication = authenticationManager.authenticate(token);
        } catch (AuthenticationException e) {
            // Clears the context so that no earlier authentication of this thread is left standing
            // after the rejected attempt.
            SecurityContextHolder.clearContext();
            // On a failed sign-in the remember-me services cancel their cookie, so an older cookie
            // can't sign the user in again behind the failure.
            rememberMeServices.loginFail(request, response);
            failureHandler.onAuthenticationFailure(request, response, e);
            return;
        }
        // The session strategy runs before the user is stored; with
        // ChangeSessionIdAuthenticationStrategy the session id known before sign-in no longer
        // works after it. If the strategy throws, the user is never stored and no success is
        // answered.
        sessionStrategy.onAuthentication(authentication, request, response);
        SecurityContextHolder.getContext().setAuthentication(authentication);
        // Sets the remember-me cookie only when the request asks for it, by default with the
        // "remember-me" parameter.
        rememberMeServices.loginSuccess(request, response, authentication);
        eventPublisher.publishEvent(new InteractiveAuthenticationSuccessEvent(authentication, getClass()));
        // The success handler runs last because it writes the response, after the session,
        // context, cookie and event are all in place.
        successHandler.onAuthenticationSuccess(request, response, authentication);
    }
}
