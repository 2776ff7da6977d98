/*
 * A Ribbon server that is an instance found by the platform's discovery, with its metadata.
 */
package org.zenritec.loadbalancer.ribbon;

import com.netflix.loadbalancer.Server;

import org.zenritec.core.application.AppInstance;

public class AppInstanceServer extends Server {

    private final AppInstance instance;

    public AppInstanceServer(AppInstance instance) {
        super(instance.getAppUri().getHost(), instance.getAppUri().getPort());
        this.instance = instance;
    }

    public AppInstance getInstance() {
        return instance;
    }
}
