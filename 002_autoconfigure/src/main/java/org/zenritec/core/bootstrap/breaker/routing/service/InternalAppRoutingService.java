/*
 * The routing rules kept by the platform's routing server.
 */
package org.zenritec.core.bootstrap.breaker.routing.service;

import java.util.Map;

/**
 * Looks up routing on the routing server at the configured address, and sits at order 0 among the
 * routing services.
 */
public class InternalAppRoutingService implements OrderedAppRoutingService {

    private final InternalAppRoutingInfo routingInfo;

    private final AppRoutingClient routingClient;

    public InternalAppRoutingService(InternalAppRoutingInfo routingInfo, AppRoutingClient routingClient) {
        this.routingInfo = routingInfo;
        this.routingClient = routingClient;
    }

    @Override
    public Map<String, String> getRouting(String source, String target) {
        // The server URL is read on every call, so the next lookup uses whatever value the
        // settings hold then.
        return routingClient.getRouting(routingInfo.getServerUrl(), source, target);
    }

    @Override
    public int getOrder() {
        return 0;
    }
}
