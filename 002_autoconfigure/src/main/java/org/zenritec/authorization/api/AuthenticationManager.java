/*
 * Loads the Authentication of a user; the application supplies it.
 */
package org.zenritec.authorization.api;

public interface AuthenticationManager {

    /**
     * The user's Authentication, or null when there is no such user.
     */
    Authentication getByUserId(String userId);
}
