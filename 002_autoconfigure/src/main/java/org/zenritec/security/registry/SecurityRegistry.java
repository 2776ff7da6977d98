/*
 * The guards that the application's code sets up beside the settings: each guard switched on, the
 * paths of the auth, basic and sign guards, and the paths the token guard leaves to them.
 */
package org.zenritec.security.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zenritec.security.http.AuthSecure;
import org.zenritec.security.http.BasicSecure;
import org.zenritec.security.http.SignSecure;

/**
 * Mutable holder filled by the application's code: every flag starts false and every list starts
 * empty, and the lists only grow, since nothing here removes an entry.
 */
public class SecurityRegistry {

    // The error page answers every failed request, so the token guard leaves it open.
    private static final List<String> DEFAULT_EXCLUDE_PATTERNS = Collections.singletonList("/error");

    /**
     * Set only through setEnabled; this class never reads it against the other flags, so turning a
     * single guard on does not turn this on.
     */
    private boolean enabled;

    private boolean authEnabled;

    private boolean basicEnabled;

    private boolean signEnabled;

    /**
     * Set and read like the other flags, though no list in this class belongs to it.
     */
    private boolean clientEnabled;

    /**
     * Kept in the order added; the same entry added twice is kept twice.
     */
    private final List<AuthSecure> authSecures = new ArrayList<>();

    private final List<BasicSecure> basicSecures = new ArrayList<>();

    private final List<SignSecure> signSecures = new ArrayList<>();

    /**
     * Extra paths the application adds; they sit apart from the default "/error" and never replace
     * it.
     */
    private final List<String> excludePatterns = new ArrayList<>();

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

    public boolean isBasicEnabled() {
        return basicEnabled;
    }

    public void setBasicEnabled(boolean basicEnabled) {
        this.basicEnabled = basicEnabled;
    }

    public boolean isSignEnabled() {
        return signEnabled;
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public boolean isClientEnabled() {
        return clientEnabled;
    }

    public void setClientEnabled(boolean clientEnabled) {
        this.clientEnabled = clientEnabled;
    }

    /**
     * Appends every entry of the list in order and returns this registry, so calls chain, as in
     * addAuthPatterns(a).addBasicPatterns(b); a null list throws NullPointerException from addAll.
     */
    public SecurityRegistry addAuthPatterns(List<AuthSecure> secures) {
        authSecures.addAll(secures);
        return this;
    }

    /**
     * Returns the live list, so a caller's change to it shows in this registry.
     */
    public List<AuthSecure> getAuthSecures() {
        return authSecures;
    }

    public SecurityRegistry addBasicPatterns(List<BasicSecure> secures) {
        basicSecures.addAll(secures);
        return this;
    }

    public List<BasicSecure> getBasicSecures() {
        return basicSecures;
    }

    public SecurityRegistry addSignPatterns(List<SignSecure> secures) {
        signSecures.addAll(secures);
        return this;
    }

    public List<SignSecure> getSignSecures() {
        return signSecures;
    }

    public SecurityRegistry excludePathPatterns(List<String> patterns) {
        excludePatterns.addAll(patterns);
        return this;
    }

    public List<String> getExcludePatterns() {
        return excludePatterns;
    }

    /**
     * Always the one-entry "/error" list; it is unmodifiable, so adding to it throws
     * UnsupportedOperationException.
     */
    public List<String> getDefaultExcludePatterns() {
        return DEFAULT_EXCLUDE_PATTERNS;
    }
}
