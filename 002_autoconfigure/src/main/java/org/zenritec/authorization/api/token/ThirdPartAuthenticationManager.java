/*
 * Loads the Authentications of the users signed in with tokens of a third party's type. It is no
 * AuthenticationManager, so that it is not taken for the application's.
 */
package org.zenritec.authorization.api.token;

import org.zenritec.authorization.api.Authentication;

public interface ThirdPartAuthenticationManager {

    String getTokenType();

    Authentication getByUserId(String userId);
}
