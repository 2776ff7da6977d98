/*
 * The checks of the platform's HTTP guards, on the values of a request's headers: its bearer
 * token, its Basic credentials, its client credentials and its signature.
 */
package org.zenritec.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.SignSecure;
import org.zenritec.security.jwt.config.SecurityJwtInfo;
import org.zenritec.security.util.SecurityJwtUtil;

public interface SecurityOperations {

    String BEARER_PREFIX = "Bearer ";

    String BASIC_PREFIX = "Basic ";

    // How far a signed request's timestamp may be from now.
    long SIGN_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(5);

    PasswordEncoder SECRET_ENCODER = PasswordEncoderFactories.createDelegatingPasswordEncoder();

    SecurityClientDetailsService getClientDetailsService();

    SecurityJwtInfo getJwtInfo();

    /**
     * The claims of the valid bearer token of an Authorization header; null when it has none.
     */
    default Map<String, Object> getClaims(String authorization) {
        return null != authorization && authorization.startsWith(BEARER_PREFIX) ?
               SecurityJwtUtil.parseToken(getJwtInfo(), authorization.substring(BEARER_PREFIX.length()).trim()) : null;
    }

    /**
     * Whether the bearer token is valid and its "roles" claim holds one of the guard's roles.
     */
    default boolean checkAuth(String authorization, AuthSecure secure) {
        Map<String, Object> claims = getClaims(authorization);
        if (null == claims) {
            return false;
        }
        Object roles = claims.get("roles");
        return secure.getRoles().isEmpty() || roles instanceof Collection && secure.getRoles().stream().anyMatch(((Collection<?>) roles)::contains);
    }

    default boolean checkBasic(String authorization, BasicSecure secure) {
        String[] credentials = basicCredentials(authorization);
        return null != credentials && credentials[0].equals(secure.getUsername()) && credentials[1].equals(secure.getPassword());
    }

    /**
     * Whether the Basic credentials are the client's id and secret, as the client details say.
     */
    default boolean checkClient(String clientAuthorization, String clientId) {
        String[] credentials = basicCredentials(clientAuthorization);
        if (null == credentials || !credentials[0].equals(clientId)) {
            return false;
        }
        DefaultSecurityClientDetails details = getClientDetailsService().loadClientByClientId(clientId);
        return null != details && SECRET_ENCODER.matches(credentials[1], details.getClientSecret());
    }

    default boolean checkSign(String timestamp, String nonce, String signature, SignSecure secure) {
        if (null == timestamp || null == nonce || null == signature) {
            return false;
        }
        try {
            if (Math.abs(System.currentTimeMillis() - Long.parseLong(timestamp)) > SIGN_WINDOW_MILLIS) {
                return false;
            }
            byte[] digest = MessageDigest.getInstance(secure.getCrypto())
                                         .digest((timestamp + nonce + secure.getSecret()).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(signature);
        } catch (NumberFormatException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * The name and password of a Basic Authorization header; null when it has none.
     */
    static String[] basicCredentials(String authorization) {
        if (null == authorization || !authorization.startsWith(BASIC_PREFIX)) {
            return null;
        }
        try {
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(BASIC_PREFIX.length()).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
