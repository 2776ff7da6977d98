/*
 * The JWT token enhancer of a servlet application's OAuth2.
 */
package org.zenritec.security.oauth.config;

public class ServletJwtTokenStoreConfigurer extends JwtTokenStoreConfigurer {
}
