/*
 * Enables servlet web security and turns the authentication components of SecurityWebConfigurer
 * into container beans, each override delegating unchanged to the base class. The failure and
 * success handlers, authentication manager, remember-me services, session strategy and details
 * source registered here are injected into authenticationHandler. The UserDetailsService they need
 * can come from SecurityAuthenticationAutoConfiguration, which registers one under the same
 * servlet and enabled conditions. authenticationHandler combines these into one
 * ServletAuthenticationHandler that an application can replace.
 */
package org.zenritec.autoconfigure.security;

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
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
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

/**
 * Activates only in servlet applications, and only when every listed class is on the classpath.
 */
@EnableWebSecurity
@ConditionalOnSecurityConfigEnabled
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@Order(-2147478648)
@ConditionalOnClass({
        WebSecurityConfigurerAdapter.class,
        Authentication.class, SecurityBuilder.class,
        SecurityFilterChain.class,
        SecurityConfigInfo.class
})
public class SecurityWebAutoConfiguration extends SecurityWebConfigurer {
    // Field-injected, so it is set after construction and is still null inside either constructor.
    @Autowired
    protected SecurityProperties securityProperties;

    // Leaves the base class defaults in place; the other constructor passes disableDefaults to the
    // base class.
    public SecurityWebAutoConfiguration() {
    }

    public SecurityWebAutoConfiguration(boolean disableDefaults) {
        super(disableDefaults);
    }


    // Exposes the manager as a bean so that the authenticationHandler parameter of type
    // AuthenticationManager can be resolved.
    @Bean
    @Override
    public AuthenticationManager authenticationManagerBean() throws Exception {
        return super.authenticationManagerBean();
    }

    // Not a bean; it only delegates to the base class.
    @Override
    protected AuthenticationManager authenticationManager() throws Exception {
        return super.authenticationManager();
    }

    // Providers and the event publisher arrive as ObjectProviders, so they are resolved lazily and
    // may be absent.
    @Override
    protected AuthenticationManager authenticationManager(
            ObjectProvider<AuthenticationProvider> authenticationProviderProvider,
            ObjectProvider<AuthenticationEventPublisher> eventPublisherProvider) throws Exception {
        return super.authenticationManager(authenticationProviderProvider, eventPublisherProvider);
    }

    // Injected into authenticationHandler together with the success handler below.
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

    // Supplies the WebAuthenticationDetails built from each HttpServletRequest that
    // authenticationHandler receives.
    @Bean
    @Override
    protected AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource() {
        return super.authenticationDetailsSource();
    }

    // Needs a UserDetailsService bean to look up the user behind a remember-me login.
    @Bean
    @Override
    protected SecurityRememberMeServices rememberMeServices(UserDetailsService userDetailsService) {
        return super.rememberMeServices(userDetailsService);
    }

    // Skipped when the application defines its own ServletAuthenticationHandler; the beans above
    // are then still created.
    @Bean
    @ConditionalOnMissingBean
    @Override
    protected ServletAuthenticationHandler authenticationHandler(
            AuthenticationFailureHandler authenticationFailureHandler,
            AuthenticationSuccessHandler authenticationSuccessHandler,
            AuthenticationManager authenticationManager,
            UserDetailsService userDetailsService,
            SecurityRememberMeServices rememberMeServices,
            SessionAuthenticationStrategy sessionAuthenticationStrategy,
            ApplicationEventPublisher applicationEventPublisher,
            AuthenticationDetailsSource<HttpServletRequest, WebAuthenticationDetails> authenticationDetailsSource) {
        // Arguments are passed through in the same order the base method declares them.
        return super.authenticationHandler(authenticationFailureHandler,
                authenticationSuccessHandler, authenticationManager,
                userDetailsService, rememberMeServices,
                sessionAuthenticationStrategy,
                applicationEventPublisher, authenticationDetailsSource);
    }

}
