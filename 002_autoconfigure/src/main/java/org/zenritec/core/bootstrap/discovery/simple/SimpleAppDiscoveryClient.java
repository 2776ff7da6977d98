/*
 * Discovery from the settings alone: this instance and the remote instances that are configured.
 */
package org.zenritec.core.bootstrap.discovery.simple;

import java.util.List;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;

public class SimpleAppDiscoveryClient implements AppDiscoveryClient {

    private final SimpleAppDiscoveryInfo discoveryInfo;

    public SimpleAppDiscoveryClient(SimpleAppDiscoveryInfo discoveryInfo) {
        this.discoveryInfo = discoveryInfo;
    }

    @Override
    public List<AppInstance> getInstances(String serviceId) {
        return discoveryInfo.instancesOf(serviceId);
    }
}
