package org.zenritec.autoconfigure.security.oauth;

import org.zenritec.security.oauth.config.SecurityOAuthConfigInfo;

/**
 * A concrete type over SecurityOAuthConfigInfo that SecurityOAuthAutoConfiguration binds as a
 * bean.
 */
public class SecurityOAuthConfigProperties extends SecurityOAuthConfigInfo {
}
