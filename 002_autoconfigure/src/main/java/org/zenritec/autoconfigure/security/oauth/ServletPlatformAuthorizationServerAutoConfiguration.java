/*
 * Makes ServletPlatformAuthorizationServerConfigurer an auto-configuration by passing its injected
 * collaborators straight to the superclass constructor. It applies in a servlet web application
 * with Servlet and DispatcherServlet present, under the OAuth and config conditions. The property
 * spring.security.oauth2.authorization-server.enabled turns it off when set to anything but true,
 * and matchIfMissing keeps it on when the property is absent.
 */
package org.zenritec.autoconfigure.security.oauth;

import javax.servlet.Servlet;
import javax.sql.DataSource;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.web.servlet.DispatcherServlet;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityConfigEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityOAuthEnabled;
import org.zenritec.security.oauth.config.ServletPlatformAuthorizationServerConfigurer;
import org.zenritec.security.oauth.granter.OAuthTokenGranterOperations;
import org.zenritec.security.oauth.provider.PlatformOAuthClientDetailsService;

@Order
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({Servlet.class, DispatcherServlet.class})
@ConditionalOnSecurityOAuthEnabled
@ConditionalOnSecurityConfigEnabled
@ConditionalOnProperty(name = "spring.security.oauth2.authorization-server.enabled", havingValue = "true", matchIfMissing = true)
public class ServletPlatformAuthorizationServerAutoConfiguration extends ServletPlatformAuthorizationServerConfigurer {

    // The data source, token granter operations and client details service come wrapped in
    // ObjectProvider, so their absence does not block creation. The other five are required beans,
    // and startup fails if any is missing. The arguments go to super in the same order they are
    // declared.
    public ServletPlatformAuthorizationServerAutoConfiguration(final ObjectProvider<DataSource> dataSourceProvider,
                                                               final AuthenticationManager authenticationManager,
                                                               final UserDetailsService userDetailsService,
                                                               final TokenStore tokenStore,
                                                               final TokenEnhancer jwtTokenEnhancer,
                                                               final JwtAccessTokenConverter jwtAccessTokenConverter,
                                                               final ObjectProvider<OAuthTokenGranterOperations> oauthTokenGranterOperationsProvider,
                                                               final ObjectProvider<PlatformOAuthClientDetailsService> oauthClientDetailsServiceProvider) {
        super(dataSourceProvider, authenticationManager, userDetailsService, tokenStore, jwtTokenEnhancer, jwtAccessTokenConverter, oauthTokenGranterOperationsProvider, oauthClientDetailsServiceProvider);
    }

}
