/*
 * Adds the reactive-stack JWT token enhancer bean by delegating to ReactiveJwtTokenStoreConfigurer
 * with the converter bean and the SecurityJwtInfo bean. It needs a reactive web application with
 * WebHandler and DispatcherHandler on the classpath, the same three project conditions and
 * store-type JWT. The converter it consumes can come from JwtTokenStoreAutoConfiguration, whose
 * conditions are looser.
 */
package org.zenritec.autoconfigure.security.oauth;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.web.reactive.DispatcherHandler;
import org.springframework.web.server.WebHandler;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityJwtEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityOAuthEnabled;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.oauth.config.ReactiveJwtTokenStoreConfigurer;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass({WebHandler.class, DispatcherHandler.class})
@ConditionalOnSecurityJwtEnabled
@ConditionalOnSecurityOAuthEnabled
@ConditionalOnSecurityConfigEnabled
@ConditionalOnProperty(name = "spring.security.oauth2.store-type", havingValue = "JWT")
public class ReactiveJwtTokenStoreAutoConfiguration extends ReactiveJwtTokenStoreConfigurer {

    // The @Bean on this override registers whatever the superclass method builds. The enhancer
    // takes both the converter and the raw JWT settings.
    @Override
    @Bean
    protected TokenEnhancer jwtTokenEnhancer(final JwtAccessTokenConverter jwtAccessTokenConverter, final SecurityJwtInfo securityJwtInfo) {
        return super.jwtTokenEnhancer(jwtAccessTokenConverter, securityJwtInfo);
    }

}
