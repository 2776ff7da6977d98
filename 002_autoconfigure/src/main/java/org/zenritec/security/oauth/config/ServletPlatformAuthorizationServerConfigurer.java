/*
 * The platform's OAuth2 authorization server: its clients come from the application's
 * PlatformOAuthClientDetailsService, else from the oauth_client_details table of the DataSource
 * (classpath:org/zenritec/security/oauth/schema.sql); the password grant signs users in with the
 * application's AuthenticationManager; the tokens are JWTs of the configured key, and the
 * application's OAuthTokenGranterOperations add grant types. Clients may also authenticate with
 * form parameters.
 */
package org.zenritec.security.oauth.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.CompositeTokenGranter;
import org.springframework.security.oauth2.provider.TokenGranter;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenEnhancerChain;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.zenritec.security.oauth.granter.OAuthTokenGranterOperations;
import org.zenritec.security.oauth.provider.PlatformOAuthClientDetailsService;

/**
 * Spring Security OAuth2 calls the three configure methods while it builds the authorization
 * server: one for endpoint security, one for the client source and one for tokens and grants. The
 * optional collaborators arrive as ObjectProviders and are resolved only inside those methods, so
 * their absence does not stop construction.
 */
@EnableAuthorizationServer
public class ServletPlatformAuthorizationServerConfigurer extends AuthorizationServerConfigurerAdapter {

    /**
     * Used only when no PlatformOAuthClientDetailsService bean exists.
     */
    private final ObjectProvider<DataSource> dataSourceProvider;

    private final AuthenticationManager authenticationManager;

    private final UserDetailsService userDetailsService;

    private final TokenStore tokenStore;

    /**
     * Sets the expiry, so it has to come before the converter in the enhancer chain.
     */
    private final TokenEnhancer jwtTokenEnhancer;

    private final JwtAccessTokenConverter jwtAccessTokenConverter;

    /**
     * An optional source of extra token granters, added beside the standard ones.
     */
    private final ObjectProvider<OAuthTokenGranterOperations> tokenGranterOperationsProvider;

    private final ObjectProvider<PlatformOAuthClientDetailsService> clientDetailsServiceProvider;

    public ServletPlatformAuthorizationServerConfigurer(ObjectProvider<DataSource> dataSourceProvider,
                                                        AuthenticationManager authenticationManager,
                                                        UserDetailsService userDetailsService, TokenStore tokenStore,
                                                        TokenEnhancer jwtTokenEnhancer, JwtAccessTokenConverter jwtAccessTokenConverter,
                                                        ObjectProvider<OAuthTokenGranterOperations> tokenGranterOperationsProvider,
                                                        ObjectProvider<PlatformOAuthClientDetailsService> clientDetailsServiceProvider) {
        this.dataSourceProvider = dataSourceProvider;
        this.authenticationManager = authenticationManager;
        this.userDetailsService = userDetailsService;
        this.tokenStore = tokenStore;
        this.jwtTokenEnhancer = jwtTokenEnhancer;
        this.jwtAccessTokenConverter = jwtAccessTokenConverter;
        this.tokenGranterOperationsProvider = tokenGranterOperationsProvider;
        this.clientDetailsServiceProvider = clientDetailsServiceProvider;
    }

    @Override
    public void configure(AuthorizationServerSecurityConfigurer security) {
        // Lets clients send client_id and client_secret as form parameters to the token endpoint,
        // as well as through HTTP Basic.
        security.allowFormAuthenticationForClients();
    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
        // The application's own client details service takes precedence; once it is found, any
        // DataSource is not consulted at all.
        PlatformOAuthClientDetailsService clientDetailsService = clientDetailsServiceProvider.getIfAvailable();
        if (null != clientDetailsService) {
            clients.withClientDetails(clientDetailsService);
            return;
        }
        DataSource dataSource = dataSourceProvider.getIfAvailable();
        if (null != dataSource) {
            // Clients are read from the oauth_client_details table, which the DataSource must
            // already hold.
            clients.jdbc(dataSource);
        } else {
            // With neither source available, clients live in memory, and none are registered here.
            clients.inMemory();
        }
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) {
        // Order matters. The first enhancer sets the expiry, and the converter then signs the
        // token into a JWT. With a two-hour setting, a token issued at 10:00 carries 12:00. If the
        // order were reversed, the signed JWT would keep the expiry it had before the lifetime was
        // applied.
        TokenEnhancerChain enhancers = new TokenEnhancerChain();
        enhancers.setTokenEnhancers(Arrays.asList(jwtTokenEnhancer, jwtAccessTokenConverter));
        // The converter also serves as the access token converter, so tokens read back through the
        // JWT store are decoded with the same key that signed them.
        endpoints.authenticationManager(authenticationManager).userDetailsService(userDetailsService)
                 .tokenStore(tokenStore).tokenEnhancer(enhancers).accessTokenConverter(jwtAccessTokenConverter);
        OAuthTokenGranterOperations tokenGranterOperations = tokenGranterOperationsProvider.getIfAvailable();
        if (null != tokenGranterOperations) {
            List<TokenGranter> granters = new ArrayList<>();
            // The default granter is built on first access, after the manager, store and enhancers
            // above are set, so it uses them. It goes first, which keeps the standard grants such
            // as password. CompositeTokenGranter returns the first non-null token in list order.
            granters.add(endpoints.getTokenGranter());
            granters.addAll(tokenGranterOperations.getTokenGranters(endpoints));
            // When no OAuthTokenGranterOperations bean exists, this step is skipped and the
            // default granter stays in place.
            endpoints.tokenGranter(new CompositeTokenGranter(granters));
        }
    }
}
