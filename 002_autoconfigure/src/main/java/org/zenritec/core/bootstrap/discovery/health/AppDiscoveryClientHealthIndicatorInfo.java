/*
 * Health indicator settings of the discovery client, bound from spring.bootstrap.discovery.health.
 */
package org.zenritec.core.bootstrap.discovery.health;

/**
 * A plain bean of three flags with defaults enabled true, includeDescription false and
 * useServicesQuery true. Binding changes each flag through its setter.
 */
public class AppDiscoveryClientHealthIndicatorInfo {

    private boolean enabled = true;

    private boolean includeDescription = false;

    private boolean useServicesQuery = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isIncludeDescription() {
        return includeDescription;
    }

    public void setIncludeDescription(boolean includeDescription) {
        this.includeDescription = includeDescription;
    }

    public boolean isUseServicesQuery() {
        return useServicesQuery;
    }

    public void setUseServicesQuery(boolean useServicesQuery) {
        this.useServicesQuery = useServicesQuery;
    }
}
