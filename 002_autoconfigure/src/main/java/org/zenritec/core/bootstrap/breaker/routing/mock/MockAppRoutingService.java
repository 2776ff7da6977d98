/*
 * Answers routing from the configured mock rules, ahead of every other routing service.
 */
package org.zenritec.core.bootstrap.breaker.routing.mock;

import java.util.Collections;
import java.util.Map;

import org.zenritec.core.bootstrap.breaker.routing.service.OrderedAppRoutingService;

/**
 * Serves routing rules straight from the mock settings, keyed only by the called service.
 */
public class MockAppRoutingService implements OrderedAppRoutingService {

    private final MockAppRoutingInfo routingInfo;

    public MockAppRoutingService(MockAppRoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }

    @Override
    public Map<String, String> getRouting(String source, String target) {
        // The caller's name plays no part here. A service with no rule gets an empty map, which
        // lets the composite move on to the next service.
        return routingInfo.getRules().getOrDefault(target, Collections.emptyMap());
    }

    @Override
    public int getOrder() {
        return HIGHEST_PRECEDENCE;
    }
}
