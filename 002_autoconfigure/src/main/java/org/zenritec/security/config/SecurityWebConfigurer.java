/*
 * The servlet filter chain of the platform's web security, by the settings under spring.security:
 * every route open (web.permit-all-urls), else every route asks for a signed-in user, who signs in
 * with the login form (answered in JSON by the success and failure handlers), and with HTTP Basic
 * when web.basic-enabled; CSRF protection as web.csrf says; remember-me; the session id changed at
 * sign-in.
 */
package org.zenritec.security.config;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.http.MediaType;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationEventPublisher;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.security.web.authentication.session.ChangeSessionIdAuthenticationStrategy;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.zenritec.security.auth.authentication.servlet.SecurityRememberMeServices;
import org.zenritec.security.auth.authentication.servlet.ServletAuthenticationHandler;

/**
 * Bean factory methods plus the filter chain; configure looks up the success and failure handlers,
 * details source, remember-me services and session strategy in the application context, so each
 * must exist there as a single bean of its type.
 */
public class SecurityWebConfigurer extends WebSecurityConfigurerAdapter {

    public SecurityWebConfigurer() {
        super();
    }

    /**
     * With disableDefaults true, the adapter doesn't apply its default configurers, so only what
     * configure sets up is active.
     */
    public SecurityWebConfigurer(boolean disableDefaults) {
        super(disableDefaults);
    }

    /**
     * A manager over the application's authentication providers, publishing their outcomes.
     */
    protected AuthenticationManager authenticationManager(ObjectProvider<AuthenticationProvider> authenticationProviderProvider,
                                                          ObjectProvider<AuthenticationEventPublisher> eventPublisherProvider)
        throws Exception {
        // orderedStream sorts the providers by their declared order; the ProviderManager tries
        // them in that order until one authenticates the request.
        ProviderManager manager = new ProviderManager(authenticationProviderProvider.orderedStream().collect(Collectors.toList()));
        // Without an event publisher bean, the manager keeps its default publisher, which
        // publishes nothing.
        eventPublisherProvider.ifAvailable(manager::setAuthenticationEventPublisher);
        return manager;
    }

    protected AuthenticationFailureHandler authenticationFailureHandler() {
        // Example: the message Bad credentials gives status 401 and {"code":401,"message":"Bad
        // credentials"}; double quotes in the message become single quotes so they can't end the
        // JSON string early.
        return (request, response, exception) -> answer(response, HttpServletResponse.SC_UNAUTHORIZED,
            "{\"code\":401,\"message\":\"" + exception.getMessage().replace("\"", "'") + "\"}");
    }

    protected AuthenticationSuccessHandler authenticationSuccessHandler() {
        // Example: user admin gives status 200 and {"code":200,"username":"admin"}, in place of
        // the redirect form login would otherwise send.
        return (request, response, authentication) -> answer(response, HttpServletResponse.SC_OK,
            "{\"code\":200,\"username\":\"" + authentication.getName().replace("\"", "'") + "\"}");
    }

    protected SessionAuthenticationStrategy sessionAuthenticationStrategy() {
        // Changes the session id at sign-in but keeps the same session and its attributes.
        return new ChangeSessionIdAuthenticationStrategy();
    }

    protected AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource() {
        return new WebAuthenticationDetailsSource();
    }

    protected SecurityRememberMeServices rememberMeServices(UserDetailsService userDetailsService) {
        // Each call makes a new random key, and a cookie signed with one key is refused under
        // another, so the filter chain and the login handler work together only when they share
        // one instance.
        return new SecurityRememberMeServices(userDetailsService);
    }

    protected ServletAuthenticationHandler authenticationHandler(AuthenticationFailureHandler failureHandler,
                                                                 AuthenticationSuccessHandler successHandler,
                                                                 AuthenticationManager authenticationManager,
                                                                 UserDetailsService userDetailsService,
                                                                 SecurityRememberMeServices rememberMeServices,
                                                                 SessionAuthenticationStrategy sessionStrategy,
                                                                 ApplicationEventPublisher eventPublisher,
                                                                 AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        return new ServletAuthenticationHandler(failureHandler, successHandler, authenticationManager, userDetailsService,
            rememberMeServices, sessionStrategy, eventPublisher, authenticationDetailsSource);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void configure(HttpSecurity http) throws Exception {
        ApplicationContext context = getApplicationContext();
        SecurityConfigInfo.Web web = context.getBean(SecurityConfigInfo.class).getWeb();
        // Exactly one of the two rules is set for any request: open to all, or open only to a
        // signed-in user.
        if (web.isPermitAllUrls()) {
            http.authorizeRequests().anyRequest().permitAll();
        } else {
            http.authorizeRequests().anyRequest().authenticated();
        }
        // The login form, by default a POST to /login, answers through the JSON handlers instead
        // of redirecting.
        http.formLogin()
            .successHandler(context.getBean(AuthenticationSuccessHandler.class))
            .failureHandler(context.getBean(AuthenticationFailureHandler.class))
            .authenticationDetailsSource(context.getBean(AuthenticationDetailsSource.class));
        if (web.isBasicEnabled()) {
            http.httpBasic();
        } else {
            // HTTP Basic is disabled explicitly, so it stays off however other configuration might
            // have added it.
            http.httpBasic().disable();
        }
        SecurityCsrfInfo csrf = web.getCsrf();
        if (!csrf.isEnabled()) {
            // With CSRF off, the ignored patterns are not read at all.
            http.csrf().disable();
        } else if (!csrf.getIgnoredPatterns().isEmpty()) {
            List<String> ignored = csrf.getIgnoredPatterns();
            http.csrf().ignoringAntMatchers(ignored.toArray(new String[0]));
        }
        // Uses the same remember-me bean as the login handler, so cookies set by either one are
        // accepted by the filter.
        http.rememberMe().rememberMeServices(context.getBean(SecurityRememberMeServices.class));
        http.sessionManagement().sessionAuthenticationStrategy(context.getBean(SessionAuthenticationStrategy.class));
    }

    /**
     * Status and content type are set before anything is written, because once the response is
     * committed they no longer take effect; the writer is left open for the container to finish.
     */
    private static void answer(HttpServletResponse response, int status, String json) throws IOException {
        response.setStatus(status);
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write(json);
    }
}
