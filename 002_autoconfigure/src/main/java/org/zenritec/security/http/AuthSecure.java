/*
 * A path guarded by a valid token of a user with one of the roles (any role when none is given).
 */
package org.zenritec.security.http;

import java.util.ArrayList;
import java.util.List;

public class AuthSecure {

    private String pattern;

    private List<String> roles = new ArrayList<>();

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
