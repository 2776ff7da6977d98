/*
 * Settings of the platform's HTTP guards bound under spring.security.http: the paths each guard
 * keeps (auth, basic, sign, client), the paths the token guard leaves open, and the query that
 * reads client details, by client id, from the table of classpath:org/zenritec/security/schema.sql.
 */
package org.zenritec.security.config;

import java.util.ArrayList;
import java.util.List;

import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.ClientSecure;
import org.zenritec.security.http.SignSecure;

/**
 * Plain holder of settings; every list starts empty, and the getters return the held lists
 * themselves, so changes made through them change these settings.
 */
public class SecurityHttpInfo {

    // Whether the token guard keeps every path but the others' and the ignored ones.
    private boolean enabled;

    /**
     * Switch for the auth guard, whose paths are listed in auth; basicEnabled, signEnabled and
     * clientEnabled do the same for basic, sign and client.
     */
    private boolean authEnabled;

    /**
     * Each entry pairs a path pattern with the roles that may use it; an entry with no roles lets
     * any role through.
     */
    private List<AuthSecure> auth = new ArrayList<>();

    private boolean basicEnabled;

    private List<BasicSecure> basic = new ArrayList<>();

    private boolean signEnabled;

    private List<SignSecure> sign = new ArrayList<>();

    private boolean clientEnabled;

    private List<ClientSecure> client = new ArrayList<>();

    /**
     * Paths the token guard leaves open even when enabled is on.
     */
    private List<String> ignoredUrls = new ArrayList<>();

    /**
     * As given, it takes one positional parameter, the client id, and selects two columns,
     * client_id and client_secret, from platform_client.
     */
    private String queryClientDetailsSql = "SELECT client_id, client_secret FROM platform_client WHERE client_id = ?";

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
    }

    public List<AuthSecure> getAuth() {
        return auth;
    }

    /**
     * Replaces the whole list, so a list bound from settings drops the empty default rather than
     * adding to it; the other list setters behave the same way.
     */
    public void setAuth(List<AuthSecure> auth) {
        this.auth = auth;
    }

    public boolean isBasicEnabled() {
        return basicEnabled;
    }

    public void setBasicEnabled(boolean basicEnabled) {
        this.basicEnabled = basicEnabled;
    }

    public List<BasicSecure> getBasic() {
        return basic;
    }

    public void setBasic(List<BasicSecure> basic) {
        this.basic = basic;
    }

    public boolean isSignEnabled() {
        return signEnabled;
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public List<SignSecure> getSign() {
        return sign;
    }

    public void setSign(List<SignSecure> sign) {
        this.sign = sign;
    }

    public boolean isClientEnabled() {
        return clientEnabled;
    }

    public void setClientEnabled(boolean clientEnabled) {
        this.clientEnabled = clientEnabled;
    }

    public List<ClientSecure> getClient() {
        return client;
    }

    public void setClient(List<ClientSecure> client) {
        this.client = client;
    }

    public List<String> getIgnoredUrls() {
        return ignoredUrls;
    }

    public void setIgnoredUrls(List<String> ignoredUrls) {
        this.ignoredUrls = ignoredUrls;
    }

    public String getQueryClientDetailsSql() {
        return queryClientDetailsSql;
    }

    public void setQueryClientDetailsSql(String queryClientDetailsSql) {
        this.queryClientDetailsSql = queryClientDetailsSql;
    }
}
