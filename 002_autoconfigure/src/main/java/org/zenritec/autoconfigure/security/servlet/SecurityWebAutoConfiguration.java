/*
 * For servlet web applications with security config enabled, subclasses SecurityWebConfigurer and
 * exposes its authentication parts as Spring beans. These are the authentication manager, failure
 * and success handlers, session strategy, details source, remember-me services and a combined
 * authentication handler. Every bean method delegates straight to the superclass, so the behavior
 * lives there; the overrides only add the bean annotations. Because proxyBeanMethods is false,
 * calls between these methods are not routed through the container. The authentication handler
 * therefore receives the other beans as method parameters rather than by calling their methods.
 */
package org.zenritec.autoconfigure.security.servlet;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationDetailsSource;
import org.springframework.security.authentication.AuthenticationEventPublisher;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.SecurityBuilder;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.session.SessionAuthenticationStrategy;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.security.auth.authentication.servlet.SecurityRememberMeServices;
import org.zenritec.security.auth.authentication.servlet.ServletAuthenticationHandler;
import org.zenritec.security.config.SecurityConfigInfo;
import org.zenritec.security.config.SecurityWebConfigurer;

@ConditionalOnSecurityConfigEnabled
@SpringBootConfiguration(proxyBeanMethods = false)
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
// After OAuth2's chains (the authorization server's 0, the resource server's 3), so that this
// catch-all chain neither clashes with them nor hides the resource server's bearer check.
@Order(value = 100)
@ConditionalOnClass({
        WebSecurityConfigurerAdapter.class,
        Authentication.class,
        SecurityBuilder.class,
        SecurityFilterChain.class,
        SecurityConfigInfo.class })
public class SecurityWebAutoConfiguration extends SecurityWebConfigurer {

    @Autowired
    protected SecurityProperties securityProperties;

    // Neither constructor is marked for autowiring, so Spring uses this no-argument one to create
    // the configuration.
    public SecurityWebAutoConfiguration() {
        super();
    }

    // Passes disableDefaults through to the superclass, which decides what it affects.
    public SecurityWebAutoConfiguration(boolean disableDefaults) {
        super(disableDefaults);
    }

    // Has no bean annotation, so this no-argument variant is not registered; the two-argument
    // method below supplies the AuthenticationManager bean.
    @Override
    protected AuthenticationManager authenticationManager() throws Exception {
        return super.authenticationManager();
    }

    @Bean
    @Override
    protected AuthenticationManager authenticationManager(ObjectProvider<AuthenticationProvider> authenticationProviderProvider, ObjectProvider<AuthenticationEventPublisher> eventPublisherProvider) throws Exception {
        return super.authenticationManager(authenticationProviderProvider, eventPublisherProvider);
    }

    @Bean
    @Override
    protected AuthenticationFailureHandler authenticationFailureHandler() {
        return super.authenticationFailureHandler();
    }

    @Bean
    @Override
    protected AuthenticationSuccessHandler authenticationSuccessHandler() {
        return super.authenticationSuccessHandler();
    }

    @Bean
    @Override
    protected SessionAuthenticationStrategy sessionAuthenticationStrategy() {
        return super.sessionAuthenticationStrategy();
    }

    @Bean
    @Override
    protected AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource() {
        return super.authenticationDetailsSource();
    }

    @Bean
    @Override
    protected SecurityRememberMeServices rememberMeServices(UserDetailsService userDetailsService) {
        return super.rememberMeServices(userDetailsService);
    }

    // This is the only bean here guarded by a missing-bean condition, so an application can supply
    // its own ServletAuthenticationHandler in its place. All the other beans are always
    // registered.
    @Bean
    @ConditionalOnMissingBean
    @Override
    protected ServletAuthenticationHandler authenticationHandler(AuthenticationFailureHandler failureHandler, AuthenticationSuccessHandler successHandler, AuthenticationManager authenticationManager, UserDetailsService userDetailsService, SecurityRememberMeServices rememberMeServices, SessionAuthenticationStrategy sessionStrategy, ApplicationEventPublisher eventPublisher, AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        return super.authenticationHandler(failureHandler, successHandler, authenticationManager, userDetailsService, rememberMeServices, sessionStrategy, eventPublisher, authenticationDetailsSource);
    }
}
