/*
 * Discovery settings, bound from spring.bootstrap.discovery.
 */
package org.zenritec.core.bootstrap.discovery;

public class AppDiscoveryInfo {

    /**
     * Defaults to true, so discovery stays on unless the setting is false.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
