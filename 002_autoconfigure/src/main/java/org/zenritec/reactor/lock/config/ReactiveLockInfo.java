/*
 * Settings of the reactive lock registry bound under platform.lock.reactive.
 */
package org.zenritec.reactor.lock.config;

import java.time.Duration;

public class ReactiveLockInfo {

    private static final Duration DEFAULT_EXPIRE_AFTER = Duration.ofSeconds(30);

    private ReactiveLockType type = ReactiveLockType.DEFAULT;

    // Whether the locks of keys left unused for longer than expireAfter are dropped.
    private boolean expireEvictIdle = true;

    // How long a holder keeps a lock before the next waiter goes on regardless.
    private Duration expireAfter = DEFAULT_EXPIRE_AFTER;

    /**
     * Puts the defaults back in place of missing or non-positive settings.
     */
    public void init() {
        if (null == type) {
            type = ReactiveLockType.DEFAULT;
        }
        if (null == expireAfter || expireAfter.isNegative() || expireAfter.isZero()) {
            expireAfter = DEFAULT_EXPIRE_AFTER;
        }
    }

    public ReactiveLockType getType() {
        return type;
    }

    public void setType(ReactiveLockType type) {
        this.type = type;
    }

    public boolean getExpireEvictIdle() {
        return expireEvictIdle;
    }

    public void setExpireEvictIdle(boolean expireEvictIdle) {
        this.expireEvictIdle = expireEvictIdle;
    }

    public Duration getExpireAfter() {
        return expireAfter;
    }

    public void setExpireAfter(Duration expireAfter) {
        this.expireAfter = expireAfter;
    }
}
