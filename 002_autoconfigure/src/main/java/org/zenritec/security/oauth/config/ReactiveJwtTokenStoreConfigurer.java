/*
 * The JWT token enhancer of a reactive application's OAuth2.
 */
package org.zenritec.security.oauth.config;

public class ReactiveJwtTokenStoreConfigurer extends JwtTokenStoreConfigurer {
}
