/*
 * Gives Authentications to the AuthenticationHolder.
 */
package org.zenritec.authorization.api;

import java.util.Optional;

public interface AuthenticationSupplier {

    /**
     * The Authentication of the user of the current request.
     */
    Optional<Authentication> get();

    Optional<Authentication> get(String userId);
}
