/*
 * Wires the reactive (WebFlux) HTTP security stack once HTTP security is enabled and the
 * application is reactive. The constructor pulls in the registry and reactive handler produced by
 * SecurityRegistryReactiveAutoConfiguration, plus the JWT and HTTP property beans. Every factory
 * method passes these shared objects into interceptors or operation templates. The auth, basic,
 * sign and client interceptors can each be switched off by a property. The token interceptor,
 * cache template, auth templates and security template are created whenever no bean of their type
 * already exists.
 */
package org.zenritec.autoconfigure.security.http.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.web.reactive.config.WebFluxConfigurer;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.autoconfigure.security.http.SecurityHttpProperties;
import org.zenritec.autoconfigure.security.jwt.SecurityJwtProperties;
import org.zenritec.security.SecurityAuthOperations;
import org.zenritec.security.SecurityAuthOperations2;
import org.zenritec.security.SecurityCacheOperations;
import org.zenritec.security.SecurityClientDetailsService;
import org.zenritec.security.SecurityOperations;
import org.zenritec.security.auth.SecurityAuthAspect;
import org.zenritec.security.http.reactive.ReactiveSecurityAuthTemplate;
import org.zenritec.security.http.reactive.ReactiveSecurityAuthTemplate2;
import org.zenritec.security.http.reactive.ReactiveSecurityCacheTemplate;
import org.zenritec.security.http.reactive.ReactiveSecurityHandler;
import org.zenritec.security.http.reactive.ReactiveSecurityTemplate;
import org.zenritec.security.http.reactive.interceptor.AuthInterceptor;
import org.zenritec.security.http.reactive.interceptor.BasicInterceptor;
import org.zenritec.security.http.reactive.interceptor.ClientInterceptor;
import org.zenritec.security.http.reactive.interceptor.SignInterceptor;
import org.zenritec.security.http.reactive.interceptor.TokenInterceptor;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.registry.SecurityRegistry;

@Order
@SpringBootConfiguration
@ConditionalOnSecurityHttpEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass({ SecurityAuthAspect.class,
                      SecurityJwtInfo.class
})
public class SecurityHttpReactiveAutoConfiguration implements WebFluxConfigurer {
    // Shared by every factory method below, so all interceptors work with the same registry and
    // HTTP properties instance.
    private final SecurityRegistry securityRegistry;
    private final ReactiveSecurityHandler reactiveSecurityHandler;
    private final SecurityJwtProperties securityJwtProperties;
    private final SecurityHttpProperties securityHttpProperties;

    // All four arguments must resolve to beans. If SecurityJwtProperties or SecurityHttpProperties
    // is not defined elsewhere, or no ReactiveSecurityHandler bean exists, context startup fails
    // rather than skipping this class.
    public SecurityHttpReactiveAutoConfiguration(SecurityRegistry securityRegistry,
                                                 ReactiveSecurityHandler reactiveSecurityHandler,
                                                 SecurityJwtProperties securityJwtProperties,
                                                 SecurityHttpProperties securityHttpProperties) {
        this.securityRegistry = securityRegistry;
        this.reactiveSecurityHandler = reactiveSecurityHandler;
        this.securityJwtProperties = securityJwtProperties;
        this.securityHttpProperties = securityHttpProperties;
    }

    // Because of matchIfMissing, the interceptor is built when the property is absent. Only a
    // value other than "true", for example auth-enabled=false, turns it off. The same rule applies
    // to the basic, sign and client interceptors below.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.security.http.auth-enabled", havingValue = "true", matchIfMissing = true)
    protected AuthInterceptor authInterceptor() {
        return new AuthInterceptor(securityRegistry, securityHttpProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.security.http.basic-enabled", havingValue = "true", matchIfMissing = true)
    protected BasicInterceptor basicInterceptor() {
        return new BasicInterceptor(securityRegistry, securityHttpProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.security.http.sign-enabled", havingValue = "true", matchIfMissing = true)
    protected SignInterceptor signInterceptor() {
        return new SignInterceptor(securityRegistry, securityHttpProperties);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.security.http.client-enabled", havingValue = "true", matchIfMissing = true)
    protected ClientInterceptor clientInterceptor() {
        return new ClientInterceptor(securityRegistry, securityHttpProperties);
    }

    // Unlike the four interceptors above, no property disables this one; only a user-supplied
    // TokenInterceptor bean replaces it.
    @Bean
    @ConditionalOnMissingBean
    protected TokenInterceptor tokenInterceptor() {
        return new TokenInterceptor(securityRegistry, securityHttpProperties);
    }

    // Created only when a CacheManager bean is already registered; without one, no
    // SecurityCacheOperations bean comes from here.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(CacheManager.class)
    protected SecurityCacheOperations securityCacheOperations(CacheManager cacheManager) {
        return new ReactiveSecurityCacheTemplate(cacheManager);
    }

    // Both auth templates read their token settings from the same SecurityJwtProperties instance
    // held by this class.
    @Bean
    @ConditionalOnMissingBean(SecurityAuthOperations.class)
    protected SecurityAuthOperations securityAuthOperations() {
        return new ReactiveSecurityAuthTemplate(securityJwtProperties);
    }

    @Bean
    @ConditionalOnMissingBean(SecurityAuthOperations2.class)
    protected SecurityAuthOperations2 securityAuthOperations2() {
        return new ReactiveSecurityAuthTemplate2(securityJwtProperties);
    }

    // Needs a SecurityClientDetailsService bean, such as the JDBC-backed one from
    // SecurityHttpAutoConfiguration, and combines it with the JWT properties.
    @Bean
    @ConditionalOnMissingBean(SecurityOperations.class)
    protected SecurityOperations securityOperations(SecurityClientDetailsService securityClientDetailsService) {
        return new ReactiveSecurityTemplate(securityClientDetailsService, securityJwtProperties);
    }

}
