/*
 * Binds the discovery health indicator settings under the spring.bootstrap.discovery.health prefix
 * onto the inherited info type, and prints its three flags for logging.
 */
package org.zenritec.autoconfigure.bootstrap.discovery.health;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.core.bootstrap.discovery.health.AppDiscoveryClientHealthIndicatorInfo;

@ConfigurationProperties(prefix = "spring.bootstrap.discovery.health")
public class AppDiscoveryClientHealthIndicatorProperties extends AppDiscoveryClientHealthIndicatorInfo {

    @Override
    public String toString() {
        // Builds text of the form name{enabled=..., includeDescription=..., useServicesQuery=...}
        // from the inherited getters.
        final StringBuffer sb = new StringBuffer("AppDiscoveryClientHealthIndicatorProperties{");
        sb.append("enabled=").append(isEnabled());
        sb.append(", includeDescription=").append(isIncludeDescription());
        sb.append(", useServicesQuery=").append(isUseServicesQuery());
        sb.append('}');
        return sb.toString();
    }
}
