/*
 * The cipher of the API crypto: texts are encrypted with the configured JCE algorithm and key and
 * carried in Base64. A text that doesn't decrypt refuses its request with 400 Bad Request.
 */
package org.zenritec.core.web.remote.crypto.core;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.HttpStatus;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.web.server.ResponseStatusException;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;

public final class ApiCrypto {

    private static final ObjectMapper OBJECT_MAPPER = Jackson2ObjectMapperBuilder.json().build();

    private ApiCrypto() {
    }

    /**
     * Encrypts a response body: a text as it is, any other value as its JSON.
     */
    public static String encrypt(PlatformApiCryptoInfo cryptoInfo, Object body) {
        try {
            String text = body instanceof String ? (String) body : OBJECT_MAPPER.writeValueAsString(body);
            byte[] encrypted = cipher(cryptoInfo, Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (GeneralSecurityException | JsonProcessingException e) {
            throw new IllegalStateException("Cannot encrypt the response body", e);
        }
    }

    public static String decrypt(PlatformApiCryptoInfo cryptoInfo, String encrypted) {
        try {
            byte[] decoded = Base64.getDecoder().decode(encrypted.trim());
            return new String(cipher(cryptoInfo, Cipher.DECRYPT_MODE).doFinal(decoded), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "The request is not encrypted", e);
        }
    }

    private static Cipher cipher(PlatformApiCryptoInfo cryptoInfo, int mode) throws GeneralSecurityException {
        String algorithm = cryptoInfo.getAlgorithm();
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(mode, new SecretKeySpec(cryptoInfo.getKey().getBytes(StandardCharsets.UTF_8), algorithm.split("/")[0]));
        return cipher;
    }
}
