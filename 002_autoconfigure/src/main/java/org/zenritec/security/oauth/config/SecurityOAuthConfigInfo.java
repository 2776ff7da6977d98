/*
 * Settings of the platform's OAuth2 bound under spring.security.oauth2.
 */
package org.zenritec.security.oauth.config;

public class SecurityOAuthConfigInfo {

    // Where the tokens are kept: JWT keeps them in the tokens themselves.
    private String storeType;

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }
}
