/*
 * Simple discovery settings, bound from spring.bootstrap.discovery.simple: this instance (local)
 * and the instances of other services, listed under their service id (remote).
 */
package org.zenritec.core.bootstrap.discovery.simple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.zenritec.core.application.AppInstance;

public class SimpleAppDiscoveryInfo {

    private AppInstance local = new AppInstance();

    private Map<String, List<AppInstance>> remote = new LinkedHashMap<>();

    public AppInstance getLocal() {
        return local;
    }

    public void setLocal(AppInstance local) {
        this.local = local;
    }

    public Map<String, List<AppInstance>> getRemote() {
        return remote;
    }

    public void setRemote(Map<String, List<AppInstance>> remote) {
        this.remote = remote;
    }

    /**
     * The instances of a service: the remote ones listed under its id, and this instance when it is
     * that service.
     */
    List<AppInstance> instancesOf(String serviceId) {
        List<AppInstance> instances = new ArrayList<>(remote.getOrDefault(serviceId, List.of()));
        if (serviceId.equals(local.getAppServiceId())) {
            instances.add(0, local);
        }
        return instances;
    }
}
