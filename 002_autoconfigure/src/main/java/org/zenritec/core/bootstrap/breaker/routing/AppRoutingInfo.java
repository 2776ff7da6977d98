/*
 * Routing settings, bound from spring.bootstrap.breaker.routing: whether the discovery router
 * narrows the instances of each called service to those its routing rule names.
 */
package org.zenritec.core.bootstrap.breaker.routing;

public class AppRoutingInfo {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
