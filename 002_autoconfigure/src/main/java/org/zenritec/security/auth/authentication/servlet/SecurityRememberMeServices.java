/*
 * Remember-me of the platform's web security: a signed cookie, valid two weeks, that signs its
 * user in again. The signing key is made when the application starts, so the cookies of an
 * earlier run are refused.
 */
package org.zenritec.security.auth.authentication.servlet;

import java.util.UUID;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.rememberme.TokenBasedRememberMeServices;

public class SecurityRememberMeServices extends TokenBasedRememberMeServices {

    public SecurityRememberMeServices(UserDetailsService userDetailsService) {
        super(UUID.randomUUID().toString(), userDetailsService);
    }
}
