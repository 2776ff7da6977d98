/*
 * Grant types that the application adds to the authorization server's (such as a sign-in by a code
 * sent by SMS); the application supplies it.
 */
package org.zenritec.security.oauth.granter;

import java.util.List;

import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.provider.TokenGranter;

public interface OAuthTokenGranterOperations {

    List<TokenGranter> getTokenGranters(AuthorizationServerEndpointsConfigurer endpoints);
}
