/*
 * Servlet counterpart of the reactive class: it registers the JWT token enhancer bean by
 * delegating to ServletJwtTokenStoreConfigurer with the converter bean and SecurityJwtInfo. It
 * needs a servlet web application with Servlet and DispatcherServlet on the classpath, the three
 * project conditions and store-type JWT. Since an application is either servlet or reactive, at
 * most one of the two enhancer classes applies.
 */
package org.zenritec.autoconfigure.security.oauth;

import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.web.servlet.DispatcherServlet;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityJwtEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityOAuthEnabled;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.oauth.config.ServletJwtTokenStoreConfigurer;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({Servlet.class, DispatcherServlet.class})
@ConditionalOnSecurityJwtEnabled
@ConditionalOnSecurityOAuthEnabled
@ConditionalOnSecurityConfigEnabled
@ConditionalOnProperty(name = "spring.security.oauth2.store-type", havingValue = "JWT")
public class ServletJwtTokenStoreAutoConfiguration extends ServletJwtTokenStoreConfigurer {

    // Depends on a JwtAccessTokenConverter bean, such as the one JwtTokenStoreAutoConfiguration
    // defines under the same store-type condition.
    @Override
    @Bean
    protected TokenEnhancer jwtTokenEnhancer(final JwtAccessTokenConverter jwtAccessTokenConverter, final SecurityJwtInfo securityJwtInfo) {
        return super.jwtTokenEnhancer(jwtAccessTokenConverter, securityJwtInfo);
    }

}
