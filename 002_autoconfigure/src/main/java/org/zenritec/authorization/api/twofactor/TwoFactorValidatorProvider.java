/*
 * A second factor of sign-in (a one-time password, a code sent by SMS...), which validates the
 * codes its users give; the application supplies them.
 */
package org.zenritec.authorization.api.twofactor;

public interface TwoFactorValidatorProvider {

    // The name the provider is chosen by.
    String getProvider();

    boolean validate(String userId, String code);
}
