/*
 * Loads the Authentications of the users signed in with tokens of a third party's type.
 */
package org.zenritec.authorization.api.token;

import org.zenritec.authorization.api.AuthenticationManager;

public interface ThirdPartAuthenticationManager extends AuthenticationManager {

    String getTokenType();
}
