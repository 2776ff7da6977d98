/*
 * Registers the servlet-side authentication beans, mostly by overriding base-class factory methods
 * with @Bean and delegating to them. obtainUserDetailsList adds one user, built from Spring Boot's
 * spring.security.user settings, to whatever users the base class supplies. That user's password
 * is encoded by the available PasswordEncoder, or else stored with a "{noop}" prefix. The locale
 * comes from WebMvcProperties, falling back to a library default.
 */
package org.zenritec.autoconfigure.security;

import java.util.Collection;
import java.util.Locale;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcProperties;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.SecurityBuilder;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsPasswordService;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.commons.constants.Constants;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.lang.ObjUtil;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.security.config.SecurityAuthenticationConfigurer;
import org.zenritec.security.config.SecurityConfigInfo;

@ConditionalOnSecurityConfigEnabled
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({ Authentication.class, SecurityBuilder.class, SecurityConfigInfo.class})
public class SecurityAuthenticationAutoConfiguration extends SecurityAuthenticationConfigurer {

    // Supplies the name, password and roles of the user added in obtainUserDetailsList.
    private final SecurityProperties securityProperties;
    // Read only for the default locale.
    private final WebMvcProperties webMvcProperties;

    public SecurityAuthenticationAutoConfiguration(
            SecurityConfigProperties securityConfigProperties,
            SecurityProperties securityProperties,
            WebMvcProperties webMvcProperties) {
        // The base class receives and keeps the security configuration properties.
        super(securityConfigProperties);
        this.securityProperties = securityProperties;
        this.webMvcProperties = webMvcProperties;
    }

    // Not a bean here; the authenticationProvider bean takes MessageSource as an optional
    // injection, so it may receive null.
    @Override
    protected MessageSource messageSource() {
        return super.messageSource();
    }


    // @Bean on the override turns the base class's encoder into a container bean, which the
    // ObjectProvider parameters below resolve.
    @Bean
    @Override
    protected PasswordEncoder passwordEncoder() {
        return super.passwordEncoder();
    }

    @Bean
    @Override
    protected UserDetailsService userDetailsService(
            ObjectProvider<PasswordEncoder> passwordEncoderProvider) {
        return super.userDetailsService(passwordEncoderProvider);
    }

    @Bean
    @Override
    protected UserDetailsPasswordService userDetailsPasswordService(
            ObjectProvider<PasswordEncoder> passwordEncoderProvider) {
        return super.userDetailsPasswordService(passwordEncoderProvider);
    }

    // The MessageSource parameter is optional, so a missing MessageSource bean does not stop this
    // bean from being created.
    @Bean
    @Override
    protected AuthenticationProvider authenticationProvider(
                                    ObjectProvider<PasswordEncoder> passwordEncoderProvider,
                                    UserDetailsService userDetailsService,
                                    UserDetailsPasswordService userDetailsPasswordService,
                                    @Autowired(required = false) MessageSource messageSource) {
        return super.authenticationProvider(passwordEncoderProvider, userDetailsService, userDetailsPasswordService, messageSource);
    }

    // Starts from the base class's users and replaces a null result with an empty set, so the add
    // below never hits null.
    @Override
    protected Collection<UserDetails> obtainUserDetailsList(PasswordEncoder passwordEncoder) {
        Collection<UserDetails> userDetailsList = super.obtainUserDetailsList(passwordEncoder);
        if (null == userDetailsList) {
            // create userDetail set
            userDetailsList = CollUtil.set();
        }

        // create default user detail
        SecurityProperties.User user = securityProperties.getUser();
        // Roles are converted from the configured list to an array before being passed to the
        // builder.
        UserDetails userDetails = User
                .withUsername(user.getName())
                .password(getOrDeducePassword(user, passwordEncoder))
                .roles(StrUtil.toStringArray(user.getRoles()))
                .build();
        userDetailsList.add(userDetails);
        return userDetailsList;
    }

    private String getOrDeducePassword(SecurityProperties.User user, PasswordEncoder passwordEncoder) {
        String password = user.getPassword();
        // Boot generates a password when none is configured; logging it is the only way to learn
        // it.
        if (user.isPasswordGenerated()) {
            log.info(String.format("%n%nUsing generated security password: %s%n", user.getPassword()));
        }
        // With an encoder the stored value is a hash. Without one, "{noop}" marks plain text for a
        // delegating encoder, so "secret" becomes "{noop}secret".
        if (passwordEncoder != null) {
            return passwordEncoder.encode(password);
        }
        return "{noop}" + password;
    }

    // A null locale from WebMvcProperties falls back to the library default.
    protected Locale getDefaultLocale() {
        return ObjUtil.defaultIfNull(webMvcProperties.getLocale(), Constants.Zodiac.DEFAULT_LOCALE);
    }
}
