/*
 * What a sign-in of a user who is already signed in with a token of the same type does.
 */
package org.zenritec.authorization.api.token;

public enum AllopatricLoginMode {
    // Both tokens stay signed in.
    ALLOW,
    // The second sign-in is refused.
    DENY,
    // The second sign-in pushes the first tokens out.
    OFFLINE_OTHER
}
