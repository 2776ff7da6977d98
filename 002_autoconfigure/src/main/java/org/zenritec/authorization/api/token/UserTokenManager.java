/*
 * Keeps the signed-in tokens of users.
 */
package org.zenritec.authorization.api.token;

import java.util.List;

public interface UserTokenManager {

    /**
     * Signs the token in for the user, as the allopatric login mode of its type says.
     *
     * @param maxInactiveMillis how long the token lives unused; negative for ever
     * @throws IllegalStateException when the mode is DENY and the user is signed in with a token of
     *                               the type
     */
    UserToken signIn(String token, String type, String userId, long maxInactiveMillis);

    /**
     * The token when it is alive, which counts as a use of it; else null.
     */
    UserToken getByToken(String token);

    List<UserToken> getByUserId(String userId);

    void signOutByToken(String token);
}
