/*
 * Chooses, among the instances discovery found for a called service, those that carry the metadata
 * of the routing rule for a call from this application to that service.
 */
package org.zenritec.core.bootstrap.breaker.routing.discovery;

import java.util.List;

import org.zenritec.core.application.AppContext;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.breaker.routing.AbstractAppRouter;
import org.zenritec.core.bootstrap.breaker.routing.AppRoutingInfo;
import org.zenritec.core.bootstrap.breaker.routing.service.AppRoutingService;
import org.zenritec.core.bootstrap.discovery.server.AppDiscoveryStrategyContext;

public class DiscoveryChooserAppRouter extends AbstractAppRouter<AppInstance> {

    private final AppRoutingService routingService;

    private final AppRoutingInfo routingInfo;

    private final AppContext appContext;

    public DiscoveryChooserAppRouter(AppRoutingService routingService, AppRoutingInfo routingInfo,
                                     AppContext appContext) {
        this.routingService = routingService;
        this.routingInfo = routingInfo;
        this.appContext = appContext;
    }

    @Override
    public List<AppInstance> choose(String serviceId, List<AppInstance> instances) {
        if (!routingInfo.isEnabled()) {
            return instances;
        }
        return AppDiscoveryStrategyContext.select(instances,
                routingService.getRouting(appContext.getMetadata().get("name"), serviceId));
    }
}
