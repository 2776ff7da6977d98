/*
 * The details of a client of the platform's HTTP guards: its id and its secret, kept encoded with
 * its encoder's id in front, such as "{noop}secret" or "{bcrypt}...".
 */
package org.zenritec.security;

public class DefaultSecurityClientDetails {

    private String clientId;

    private String clientSecret;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
