/*
 * Retry settings of the config client, bound from spring.bootstrap.config.client.retry: the back-off
 * of the fetches that fail under fail-fast, and how many are made.
 */
package org.zenritec.core.bootstrap.config.client.model;

public class AppConfigClientRetryInfo {

    private long initialInterval = 1000;

    private double multiplier = 1.1;

    private long maxInterval = 2000;

    private int maxAttempts = 6;

    public long getInitialInterval() {
        return initialInterval;
    }

    public void setInitialInterval(long initialInterval) {
        this.initialInterval = initialInterval;
    }

    public double getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(double multiplier) {
        this.multiplier = multiplier;
    }

    public long getMaxInterval() {
        return maxInterval;
    }

    public void setMaxInterval(long maxInterval) {
        this.maxInterval = maxInterval;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
}
