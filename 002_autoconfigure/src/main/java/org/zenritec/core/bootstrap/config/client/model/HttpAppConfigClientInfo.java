/*
 * Settings of the HTTP config client, bound from spring.bootstrap.config.client: the server's URI,
 * the application name, profile (the active profiles unless set) and label to fetch, whether a
 * failed fetch stops the start, and the watch's delays in milliseconds.
 */
package org.zenritec.core.bootstrap.config.client.model;

import org.springframework.core.env.Environment;
import org.springframework.util.StringUtils;

/**
 * The profile default comes from the Environment at construction, so a profile bound from the
 * settings afterwards replaces it.
 */
public class HttpAppConfigClientInfo {

    /**
     * Base URI of the server. The locator appends the name, profile and label segments to it.
     */
    private String uri = "http://localhost:8888";

    /**
     * Sent as the first path segment. No default is set here.
     */
    private String name;

    private String profile;

    /**
     * Optional. When it has no text, the label segment is left out of the URL.
     */
    private String label;

    /**
     * False by default, so a failed fetch is logged and startup continues.
     */
    private boolean failFast;

    private Watch watch = new Watch();

    public HttpAppConfigClientInfo(Environment environment) {
        String[] profiles = environment.getActiveProfiles();
        // Active profiles are joined by commas, so dev and cloud give dev,cloud. With none active,
        // the profile is default.
        this.profile = profiles.length > 0 ? StringUtils.arrayToCommaDelimitedString(profiles) : "default";
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isFailFast() {
        return failFast;
    }

    public void setFailFast(boolean failFast) {
        this.failFast = failFast;
    }

    public Watch getWatch() {
        return watch;
    }

    public void setWatch(Watch watch) {
        this.watch = watch;
    }

    /**
     * By default the first poll comes 180000 ms (three minutes) after start, then one every 30000
     * ms (thirty seconds).
     */
    public static class Watch {

        private long initialDelay = 180000;

        private long delay = 30000;

        public long getInitialDelay() {
            return initialDelay;
        }

        public void setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
        }

        public long getDelay() {
            return delay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }
    }
}
