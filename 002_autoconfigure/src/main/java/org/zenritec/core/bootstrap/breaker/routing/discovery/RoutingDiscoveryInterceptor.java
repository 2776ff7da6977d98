/*
 * Narrows the instances that discovery finds to those the routing rules choose.
 */
package org.zenritec.core.bootstrap.breaker.routing.discovery;

import java.util.List;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.breaker.routing.AppRoutingInfo;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClientInterceptor;

/**
 * Plugs the router into discovery: the composite discovery client passes each service's instances
 * through intercept after the request's discovery strategy has narrowed them.
 */
public class RoutingDiscoveryInterceptor implements AppDiscoveryClientInterceptor {

    private final DiscoveryChooserAppRouter appRouter;

    public RoutingDiscoveryInterceptor(AppRoutingInfo routingInfo, DiscoveryChooserAppRouter appRouter) {
        this.appRouter = appRouter;
    }

    @Override
    public List<AppInstance> intercept(String serviceId, List<AppInstance> instances) {
        // When routing is disabled the router hands the list back unchanged.
        return appRouter.choose(serviceId, instances);
    }
}
