/*
 * Loads, reactively, the Authentications of the users signed in with tokens of a third party's
 * type.
 */
package org.zenritec.authorization.api.token;

import org.zenritec.authorization.api.ReactiveAuthenticationManager;

public interface ThirdPartReactiveAuthenticationManager extends ReactiveAuthenticationManager {

    String getTokenType();
}
