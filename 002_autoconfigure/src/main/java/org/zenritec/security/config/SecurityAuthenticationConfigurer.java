/*
 * The authentication of the platform's web security: the configured users (spring.security.users)
 * in memory, with their passwords encoded by a delegating encoder (bcrypt by default), checked by
 * a DAO provider that gives Spring Security's messages.
 */
package org.zenritec.security.config;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.MessageSource;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.SpringSecurityMessageSource;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsPasswordService;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;

/**
 * Factory methods for the authentication beans; the user details service and the password service
 * come from one shared in-memory manager, built on first use.
 */
public class SecurityAuthenticationConfigurer {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    private final SecurityConfigInfo securityConfigInfo;

    /**
     * Built lazily by userDetailsManager and then shared by both services; that synchronized
     * method is the only place that writes it.
     */
    private InMemoryUserDetailsManager userDetailsManager;

    public SecurityAuthenticationConfigurer(SecurityConfigInfo securityConfigInfo) {
        this.securityConfigInfo = securityConfigInfo;
    }

    protected MessageSource messageSource() {
        // Gives Spring Security's own default texts for the provider's errors, such as "Bad
        // credentials".
        return new SpringSecurityMessageSource();
    }

    protected PasswordEncoder passwordEncoder() {
        // Encodes with bcrypt and prefixes the id, e.g. "{bcrypt}$2a$...", and matches stored
        // passwords by whichever "{id}" prefix they carry.
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    protected UserDetailsService userDetailsService(ObjectProvider<PasswordEncoder> passwordEncoderProvider) {
        // Returns the same manager as userDetailsPasswordService, so a password re-encoded by the
        // provider is written into the same users this service reads.
        return userDetailsManager(passwordEncoderProvider);
    }

    /**
     * The same users as the user details service, whose passwords it upgrades.
     */
    protected UserDetailsPasswordService userDetailsPasswordService(ObjectProvider<PasswordEncoder> passwordEncoderProvider) {
        return userDetailsManager(passwordEncoderProvider);
    }

    protected AuthenticationProvider authenticationProvider(ObjectProvider<PasswordEncoder> passwordEncoderProvider,
                                                            UserDetailsService userDetailsService,
                                                            UserDetailsPasswordService userDetailsPasswordService,
                                                            MessageSource messageSource) {
        DaoAuthenticationProvider provider = new DaoAuthenticationProvider();
        // With no PasswordEncoder bean, the provider keeps its own default encoder.
        PasswordEncoder passwordEncoder = passwordEncoderProvider.getIfAvailable();
        if (null != passwordEncoder) {
            provider.setPasswordEncoder(passwordEncoder);
        }
        provider.setUserDetailsService(userDetailsService);
        // After a successful match whose stored hash the encoder wants to upgrade, the provider
        // re-encodes the password and stores it through this service.
        provider.setUserDetailsPasswordService(userDetailsPasswordService);
        // A null message source falls back to Spring Security's default messages.
        provider.setMessageSource(null == messageSource ? messageSource() : messageSource);
        return provider;
    }

    /**
     * The configured users, their passwords encoded; "{noop}" marks a password kept as it is
     * when there is no encoder.
     */
    protected Collection<UserDetails> obtainUserDetailsList(PasswordEncoder passwordEncoder) {
        // Example: name "admin", password "secret", roles ["ADMIN"] gives authority ROLE_ADMIN
        // and, with the delegating encoder, a "{bcrypt}..." hash; with no encoder the password is
        // "{noop}secret". roles() adds the "ROLE_" prefix itself and rejects a role that already
        // starts with it.
        Collection<UserDetails> users = new ArrayList<>();
        for (SecurityConfigInfo.User user : securityConfigInfo.getUsers()) {
            users.add(User.withUsername(user.getName())
                          .password(null == passwordEncoder ? "{noop}" + user.getPassword() : passwordEncoder.encode(user.getPassword()))
                          .roles(user.getRoles().toArray(new String[0]))
                          .build());
        }
        return users;
    }

    private synchronized InMemoryUserDetailsManager userDetailsManager(ObjectProvider<PasswordEncoder> passwordEncoderProvider) {
        // Only the first call's encoder provider is used; later calls return the manager already
        // built and ignore their argument.
        if (null == userDetailsManager) {
            userDetailsManager = new InMemoryUserDetailsManager(obtainUserDetailsList(passwordEncoderProvider.getIfAvailable()));
        }
        return userDetailsManager;
    }
}
