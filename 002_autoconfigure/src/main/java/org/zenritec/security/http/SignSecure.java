/*
 * A path guarded by a signature: the request's "signature" header must be the hex digest, by the
 * crypto algorithm, of its "timestamp" (milliseconds, within five minutes of now) and "nonce"
 * headers followed by the secret.
 */
package org.zenritec.security.http;

public class SignSecure {

    private String pattern;

    private String crypto = "SHA-256";

    private String secret;

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getCrypto() {
        return crypto;
    }

    public void setCrypto(String crypto) {
        this.crypto = crypto;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
