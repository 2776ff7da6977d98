/*
 * The JWT tokens of the platform's OAuth2: signed and verified (HMAC SHA-256) with the configured
 * JWT key, kept in the tokens themselves, and lasting as long as the JWT settings say.
 */
package org.zenritec.security.oauth.config;

import java.util.Date;

import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;
import org.zenritec.security.jwt.config.SecurityJwtInfo;

public class JwtTokenStoreConfigurer {

    protected JwtAccessTokenConverter jwtAccessTokenConverter(SecurityJwtInfo securityJwtInfo) {
        JwtAccessTokenConverter converter = new JwtAccessTokenConverter();
        converter.setSigningKey(securityJwtInfo.getSigningKey());
        return converter;
    }

    protected TokenStore jwtTokenStore(JwtAccessTokenConverter jwtAccessTokenConverter) {
        return new JwtTokenStore(jwtAccessTokenConverter);
    }

    /**
     * Gives an access token the lifetime of the JWT settings, before the converter signs it.
     */
    protected TokenEnhancer jwtTokenEnhancer(JwtAccessTokenConverter jwtAccessTokenConverter, SecurityJwtInfo securityJwtInfo) {
        return (accessToken, authentication) -> {
            DefaultOAuth2AccessToken token = new DefaultOAuth2AccessToken(accessToken);
            token.setExpiration(new Date(System.currentTimeMillis() + securityJwtInfo.getExpire().toMillis()));
            return token;
        };
    }
}
