/*
 * Chooses, in turn, an instance of one service among those that discovery lists, keeping to the
 * instances of this instance's zone when there are any.
 */
package org.zenritec.core.loadbalancer.support;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;

/**
 * One balancer serves one service; its position counter is shared by every call and thread.
 */
public class AppLoadBalancer {

    private final String serviceId;

    private final AppDiscoveryClient discoveryClient;

    private final String zone;

    /**
     * Being atomic, the counter gives concurrent choices distinct positions.
     */
    private final AtomicInteger position = new AtomicInteger();

    public AppLoadBalancer(String serviceId, AppDiscoveryClient discoveryClient, String zone) {
        this.serviceId = serviceId;
        this.discoveryClient = discoveryClient;
        this.zone = zone;
    }

    public AppInstance choose() {
        // Discovery is asked on each choice, so changes to the instance list take effect on the
        // next choice.
        List<AppInstance> instances = discoveryClient.getInstances(serviceId);
        // With no zone configured, nothing counts as local, and all listed instances are
        // candidates.
        List<AppInstance> local = instances.stream()
                .filter(instance -> zone != null && zone.equals(instance.getMetadata().get("zone")))
                .collect(Collectors.toList());
        List<AppInstance> candidates = local.isEmpty() ? instances : local;
        if (candidates.isEmpty()) {
            return null;
        }
        // floorMod keeps the index in range even after the counter overflows to a negative value.
        // With 3 candidates, positions 0, 1, 2, 3 pick indexes 0, 1, 2, 0, and position
        // -2147483648 picks 1.
        return candidates.get(Math.floorMod(position.getAndIncrement(), candidates.size()));
    }
}
