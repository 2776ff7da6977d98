/*
 * The OAuth2 clients of the platform, when the application keeps them itself; else they are read
 * from the oauth_client_details table of the DataSource.
 */
package org.zenritec.security.oauth.provider;

import org.springframework.security.oauth2.provider.ClientDetailsService;

public interface PlatformOAuthClientDetailsService extends ClientDetailsService {
}
