/*
 * Settings of the platform's JSON web tokens bound under spring.security.token.jwt: the key that
 * signs them (HMAC SHA-256) and how long they last.
 */
package org.zenritec.security.jwt.config;

import java.time.Duration;

public class SecurityJwtInfo {

    private String signingKey;

    private Duration expire = Duration.ofHours(2);

    public String getSigningKey() {
        return signingKey;
    }

    public void setSigningKey(String signingKey) {
        this.signingKey = signingKey;
    }

    public Duration getExpire() {
        return expire;
    }

    public void setExpire(Duration expire) {
        this.expire = expire;
    }
}
