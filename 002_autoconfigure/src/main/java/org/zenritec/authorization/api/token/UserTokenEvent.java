/*
 * Published when a token is signed in, signed out, or pushed out by another sign-in of its user.
 */
package org.zenritec.authorization.api.token;

import org.springframework.context.ApplicationEvent;

public class UserTokenEvent extends ApplicationEvent {

    private static final long serialVersionUID = 1L;

    public enum Kind {
        SIGNED_IN, SIGNED_OUT, PUSHED_OUT
    }

    private final Kind kind;

    public UserTokenEvent(UserToken userToken, Kind kind) {
        super(userToken);
        this.kind = kind;
    }

    public UserToken getUserToken() {
        return (UserToken) getSource();
    }

    public Kind getKind() {
        return kind;
    }
}
