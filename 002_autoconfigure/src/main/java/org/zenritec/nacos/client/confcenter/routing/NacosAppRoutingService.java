/*
 * A routing service that answers from the routes kept in the config center.
 */
package org.zenritec.nacos.client.confcenter.routing;

import org.zenritec.core.bootstrap.breaker.routing.service.OrderedAppRoutingService;

public interface NacosAppRoutingService extends OrderedAppRoutingService {
}
