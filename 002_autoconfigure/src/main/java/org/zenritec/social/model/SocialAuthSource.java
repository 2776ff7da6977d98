/*
 * A source of social sign-in (a third party whose users may sign in to the platform), by its name.
 */
package org.zenritec.social.model;

import java.io.Serializable;

public class SocialAuthSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public SocialAuthSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
