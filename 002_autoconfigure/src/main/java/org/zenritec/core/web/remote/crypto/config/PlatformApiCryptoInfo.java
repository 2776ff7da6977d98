/*
 * API crypto settings: the JCE algorithm and the key with which request parameters and bodies are
 * decrypted and response bodies encrypted.
 */
package org.zenritec.core.web.remote.crypto.config;

public class PlatformApiCryptoInfo {

    // A JCE transformation, such as "AES" or "AES/ECB/PKCS5Padding"; its first part names the key.
    private String algorithm = "AES";

    // The secret key, its UTF-8 bytes used as they are (16, 24 or 32 bytes for AES).
    private String key;

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
