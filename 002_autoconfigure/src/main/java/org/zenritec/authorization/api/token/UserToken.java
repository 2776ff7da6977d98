/*
 * A signed-in token of a user: alive until signed out, or until it goes unused for longer than its
 * maximum inactive interval (negative: never).
 */
package org.zenritec.authorization.api.token;

public class UserToken {

    private final String token;

    private final String type;

    private final String userId;

    private final long maxInactiveMillis;

    private final long signInTime = System.currentTimeMillis();

    private volatile long lastRequestTime = signInTime;

    public UserToken(String token, String type, String userId, long maxInactiveMillis) {
        this.token = token;
        this.type = type;
        this.userId = userId;
        this.maxInactiveMillis = maxInactiveMillis;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public long getSignInTime() {
        return signInTime;
    }

    public boolean isExpired(long now) {
        return maxInactiveMillis >= 0 && now - lastRequestTime > maxInactiveMillis;
    }

    void touch(long now) {
        lastRequestTime = now;
    }
}
