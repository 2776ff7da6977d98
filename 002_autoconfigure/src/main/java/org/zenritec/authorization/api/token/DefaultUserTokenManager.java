/*
 * Keeps the signed-in tokens in memory and publishes a UserTokenEvent for each sign-in, sign-out
 * and push-out.
 */
package org.zenritec.authorization.api.token;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationEventPublisher;

/**
 * Lookups skip expired tokens but leave them in the map; only signOut removes an entry, and it
 * also publishes an event for an expired token that is still stored.
 */
public class DefaultUserTokenManager implements UserTokenManager {

    private final ApplicationEventPublisher eventPublisher;

    /**
     * Keyed by the token string, so a second sign-in with the same string replaces the stored
     * entry without any event for the one it replaced.
     */
    private final Map<String, UserToken> tokens = new ConcurrentHashMap<>();

    /**
     * Used for every token type that has no entry in allopatricLoginModes.
     */
    private AllopatricLoginMode defaultAllopatricLoginMode = AllopatricLoginMode.ALLOW;

    /**
     * Per token type; the setter swaps in the caller's map as a whole instead of merging it into
     * this one.
     */
    private Map<String, AllopatricLoginMode> allopatricLoginModes = new ConcurrentHashMap<>();

    public DefaultUserTokenManager(ApplicationEventPublisher eventPublisher) {
        this.eventPublisher = eventPublisher;
    }

    public DefaultUserTokenManager setDefaultAllopatricLoginMode(AllopatricLoginMode defaultAllopatricLoginMode) {
        this.defaultAllopatricLoginMode = defaultAllopatricLoginMode;
        return this;
    }

    public DefaultUserTokenManager setAllopatricLoginModes(Map<String, AllopatricLoginMode> allopatricLoginModes) {
        this.allopatricLoginModes = allopatricLoginModes;
        return this;
    }

    @Override
    public synchronized UserToken signIn(String token, String type, String userId, long maxInactiveMillis) {
        // Only alive tokens of the same type count, so under DENY a user may sign in again once
        // the earlier token has expired.
        List<UserToken> others = getByUserId(userId).stream().filter(other -> type.equals(other.getType())).collect(Collectors.toList());
        AllopatricLoginMode mode = allopatricLoginModes.getOrDefault(type, defaultAllopatricLoginMode);
        if (!others.isEmpty() && AllopatricLoginMode.DENY == mode) {
            throw new IllegalStateException("User '" + userId + "' is already signed in with a '" + type + "' token");
        }
        // Example: a user holds alive tokens A and B of type "web", the mode is OFFLINE_OTHER, and
        // C signs in; A and B are removed with PUSHED_OUT events, and then C is stored with
        // SIGNED_IN.
        if (AllopatricLoginMode.OFFLINE_OTHER == mode) {
            others.forEach(other -> signOut(other.getToken(), UserTokenEvent.Kind.PUSHED_OUT));
        }
        UserToken userToken = new UserToken(token, type, userId, maxInactiveMillis);
        tokens.put(token, userToken);
        eventPublisher.publishEvent(new UserTokenEvent(userToken, UserTokenEvent.Kind.SIGNED_IN));
        return userToken;
    }

    @Override
    public UserToken getByToken(String token) {
        // The null check comes first because ConcurrentHashMap.get throws on a null key.
        UserToken userToken = null == token ? null : tokens.get(token);
        long now = System.currentTimeMillis();
        if (null == userToken || userToken.isExpired(now)) {
            return null;
        }
        // Only this lookup counts as a use; getByUserId reads tokens without moving their
        // inactivity window.
        userToken.touch(now);
        return userToken;
    }

    @Override
    public List<UserToken> getByUserId(String userId) {
        long now = System.currentTimeMillis();
        List<UserToken> alive = new ArrayList<>();
        // Scans every stored token, so the cost grows with all signed-in tokens, not with this
        // user's.
        tokens.values().forEach(userToken -> {
            if (userToken.getUserId().equals(userId) && !userToken.isExpired(now)) {
                alive.add(userToken);
            }
        });
        return alive;
    }

    @Override
    public void signOutByToken(String token) {
        signOut(token, UserTokenEvent.Kind.SIGNED_OUT);
    }

    private void signOut(String token, UserTokenEvent.Kind kind) {
        // Remove first, then publish only when something was removed, so signing out an unknown
        // token publishes nothing.
        UserToken userToken = tokens.remove(token);
        if (null != userToken) {
            eventPublisher.publishEvent(new UserTokenEvent(userToken, kind));
        }
    }
}
