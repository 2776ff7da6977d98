/*
 * Adds the security interceptors to Spring MVC and supplies default beans for cache, auth and
 * security operations. addInterceptors handles auth, basic, sign, client and token checks in that
 * order, and Spring MVC runs interceptors in the order they are registered. The auth, basic and
 * sign steps hand their patterns to the shared SecurityRegistry. The token step comes last, so it
 * reads the registry's exclusions only after those steps have finished. Each operation bean is
 * created only when the application has not defined its own.
 */
package org.zenritec.autoconfigure.security.http.servlet;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.autoconfigure.security.http.SecurityHttpProperties;
import org.zenritec.autoconfigure.security.jwt.SecurityJwtProperties;
import org.zenritec.security.SecurityAuthOperations;
import org.zenritec.security.SecurityAuthOperations2;
import org.zenritec.security.SecurityCacheOperations;
import org.zenritec.security.SecurityClientDetailsService;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.auth.SecurityAuthAspect;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.SignSecure;
import org.zenritec.security.http.servlet.ServletSecurityAuthTemplate;
import org.zenritec.security.http.servlet.ServletSecurityAuthTemplate2;
import org.zenritec.security.http.servlet.ServletSecurityCacheTemplate;
import org.zenritec.security.http.servlet.ServletSecurityHandler;
import org.zenritec.security.http.servlet.ServletSecurityTemplate;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.registry.SecurityRegistry;

@Order
@SpringBootConfiguration
@ConditionalOnSecurityHttpEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({SecurityAuthAspect.class, SecurityJwtInfo.class})
public class SecurityHttpServletAutoConfiguration implements WebMvcConfigurer {

    // All four are injected through the constructor. securityRegistry is read and changed across
    // the steps of addInterceptors, and the JWT properties feed the operation beans below.
    private final SecurityRegistry securityRegistry;
    private final ServletSecurityHandler servletSecurityHandler;
    private final SecurityJwtProperties securityJwtProperties;
    private final SecurityHttpProperties securityHttpProperties;

    public SecurityHttpServletAutoConfiguration(final SecurityRegistry securityRegistry,
                                                final ServletSecurityHandler servletSecurityHandler,
                                                final SecurityJwtProperties securityJwtProperties,
                                                final SecurityHttpProperties securityHttpProperties) {
        this.securityRegistry = securityRegistry;
        this.servletSecurityHandler = servletSecurityHandler;
        this.securityJwtProperties = securityJwtProperties;
        this.securityHttpProperties = securityHttpProperties;
    }

    @Override
    public void addInterceptors(final InterceptorRegistry registry) {
        // A kind is switched on if either the registry or the properties enable it. The
        // properties' auth entries are passed to the registry's addAuthPatterns, and the list read
        // back from the returned object is the one used from here on.
        if (this.securityRegistry.isAuthEnabled() || this.securityHttpProperties.isAuthEnabled()) {
            List<AuthSecure> authSecures = this.securityRegistry.addAuthPatterns(this.securityHttpProperties.getAuth()).getAuthSecures();
            // An empty list registers nothing and excludes nothing. The interceptor is added
            // without path patterns, so Spring applies it to every request, and the handler is
            // given the secures to match against. Their patterns then go to the registry's
            // excludePathPatterns.
            if (authSecures.size() > 0) {
                registry.addInterceptor(this.servletSecurityHandler.authInterceptor(authSecures));
                this.securityRegistry.excludePathPatterns(authSecures.stream().map(AuthSecure::getPattern).collect(Collectors.toList()));
            }
        }

        // Same steps as auth, for basic entries. It is registered after auth, so on a request both
        // intercept it runs second.
        if (this.securityRegistry.isBasicEnabled() || this.securityHttpProperties.isBasicEnabled()) {
            List<BasicSecure> basicSecures = this.securityRegistry.addBasicPatterns(this.securityHttpProperties.getBasic()).getBasicSecures();
            if (basicSecures.size() > 0) {
                registry.addInterceptor(this.servletSecurityHandler.basicInterceptor(basicSecures));
                this.securityRegistry.excludePathPatterns(basicSecures.stream().map(BasicSecure::getPattern).collect(Collectors.toList()));
            }
        }

        // Same steps again for sign entries, registered third.
        if (this.securityRegistry.isSignEnabled() || this.securityHttpProperties.isSignEnabled()) {
            List<SignSecure> signSecures = this.securityRegistry.addSignPatterns(this.securityHttpProperties.getSign()).getSignSecures();
            if (signSecures.size() > 0) {
                registry.addInterceptor(this.servletSecurityHandler.signInterceptor(signSecures));
                this.securityRegistry.excludePathPatterns(signSecures.stream().map(SignSecure::getPattern).collect(Collectors.toList()));
            }
        }

        // Client checks differ: there is one interceptor per configured entry, keyed by its client
        // id and limited to that entry's path patterns. The entries are read straight from the
        // properties, and nothing here goes to the registry's exclusions.
        if (this.securityRegistry.isClientEnabled() || this.securityHttpProperties.isClientEnabled()) {
            this.securityHttpProperties.getClient().forEach(clientSecure -> {
                registry.addInterceptor(this.servletSecurityHandler.clientInterceptor(clientSecure.getClientId()))
                        .addPathPatterns(clientSecure.getPathPatterns());
            });
        }

        // The token check is registered last, after the steps above have called
        // excludePathPatterns on the registry. It skips the registry's collected and default
        // exclusions plus the configured ignored URLs.
        if (this.securityRegistry.isEnabled() || this.securityHttpProperties.isEnabled()) {
            registry.addInterceptor(this.servletSecurityHandler.tokenInterceptor())
                    .excludePathPatterns(this.securityRegistry.getExcludePatterns())
                    .excludePathPatterns(this.securityRegistry.getDefaultExcludePatterns())
                    .excludePathPatterns(this.securityHttpProperties.getIgnoredUrls().toArray(new String[]{}));
        }

    }

    // Built only when a CacheManager bean exists and no SecurityCacheOperations bean is defined;
    // with no argument, the missing-bean check uses the method's return type.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(CacheManager.class)
    protected SecurityCacheOperations securityCacheOperations(CacheManager cacheManager){
        return new ServletSecurityCacheTemplate(cacheManager);
    }

    // This bean and the next back off when the application defines its own bean of that interface.
    // Both are built from the same JWT properties.
    @Bean
    @ConditionalOnMissingBean(SecurityAuthOperations.class)
    protected SecurityAuthOperations securityAuthOperations(){
        return new ServletSecurityAuthTemplate(this.securityJwtProperties);
    }

    @Bean
    @ConditionalOnMissingBean(SecurityAuthOperations2.class)
    protected SecurityAuthOperations2 securityAuthOperations2(){
        return new ServletSecurityAuthTemplate2(this.securityJwtProperties);
    }

    // Needs a SecurityClientDetailsService bean, which this class does not provide. It backs off
    // when any SecurityOperations bean exists.
    @Bean
    @ConditionalOnMissingBean(SecurityOperations.class)
    protected SecurityOperations securityOperations(SecurityClientDetailsService securityClientDetailsService){
        return new ServletSecurityTemplate(securityClientDetailsService, securityJwtProperties);
    }


}
