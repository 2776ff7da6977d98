/*
 * The zone of this instance: the load balancer prefers the instances of the same zone.
 */
package org.zenritec.core.loadbalancer.config;

public class AppLoadBalancerZoneConfig {

    private final String zone;

    public AppLoadBalancerZoneConfig(String zone) {
        this.zone = zone;
    }

    public String getZone() {
        return zone;
    }
}
