/*
 * A path guarded by HTTP Basic credentials.
 */
package org.zenritec.security.http;

/**
 * One basic path: the guards compare its pattern with the request path and pass it, with the
 * Authorization header, to the check of its credentials.
 */
public class BasicSecure {

    private String pattern;

    private String username;

    private String password;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
