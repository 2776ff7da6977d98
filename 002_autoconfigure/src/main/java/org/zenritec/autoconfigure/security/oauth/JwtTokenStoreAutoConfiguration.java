/*
 * Exposes the JWT access-token converter and token store from JwtTokenStoreConfigurer as Spring
 * beans, each override only delegating to the superclass. The converter is built from the
 * SecurityJwtInfo bean, and Spring passes that converter into jwtTokenStore, so the store depends
 * on the converter bean.
 */
package org.zenritec.autoconfigure.security.oauth;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityJwtEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityOAuthEnabled;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.oauth.config.JwtTokenStoreConfigurer;

/**
 * There is no web-application type restriction, unlike the reactive and servlet variants. When
 * spring.security.oauth2.store-type is absent the property condition does not match, and
 * havingValue is compared ignoring case.
 */
@SpringBootConfiguration
@ConditionalOnWebApplication
@ConditionalOnSecurityJwtEnabled
@ConditionalOnSecurityOAuthEnabled
@ConditionalOnSecurityConfigEnabled
@ConditionalOnProperty(name = "spring.security.oauth2.store-type", havingValue = "JWT")
public class JwtTokenStoreAutoConfiguration extends JwtTokenStoreConfigurer {

    @Override
    @Bean
    protected JwtAccessTokenConverter jwtAccessTokenConverter(final SecurityJwtInfo securityJwtInfo) {
        return super.jwtAccessTokenConverter(securityJwtInfo);
    }

    @Override
    @Bean
    protected TokenStore jwtTokenStore(final JwtAccessTokenConverter jwtAccessTokenConverter) {
        return super.jwtTokenStore(jwtAccessTokenConverter);
    }

}
