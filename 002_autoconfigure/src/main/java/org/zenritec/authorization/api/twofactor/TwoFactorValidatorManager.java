/*
 * Chooses the two-factor provider that validates a code.
 */
package org.zenritec.authorization.api.twofactor;

public interface TwoFactorValidatorManager {

    /**
     * The provider of the name, or the default one when the name is null; null when there is none.
     */
    TwoFactorValidatorProvider getProvider(String provider);
}
