/*
 * The instance manager over the application's discovery client.
 */
package org.zenritec.core.application;

import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;

public class DefaultAppInstanceManager implements AppInstanceManager {

    private final AppDiscoveryClient discoveryClient;

    public DefaultAppInstanceManager(AppDiscoveryClient discoveryClient) {
        this.discoveryClient = discoveryClient;
    }
}
