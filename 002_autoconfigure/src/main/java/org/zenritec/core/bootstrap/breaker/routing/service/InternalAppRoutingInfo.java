/*
 * Settings of the internal routing service, bound from spring.bootstrap.breaker.routing.internal:
 * the routing server's address.
 */
package org.zenritec.core.bootstrap.breaker.routing.service;

public class InternalAppRoutingInfo {

    private String serverUrl = "http://localhost:8070";

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
