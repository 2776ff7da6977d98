/*
 * Asks the routing services in their order and answers the first rule found.
 */
package org.zenritec.core.bootstrap.breaker.routing.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;

/**
 * Chains the ordered routing services, and the first non-empty rule wins.
 */
public class CompositeAppRoutingService implements AppRoutingService {

    private final List<OrderedAppRoutingService> routingServices;

    public CompositeAppRoutingService(List<OrderedAppRoutingService> routingServices) {
        // The list is copied before sorting so the caller's list keeps its order; null gives an
        // empty chain that always answers empty.
        this.routingServices = routingServices == null ? new ArrayList<>() : new ArrayList<>(routingServices);
        // Mock (highest precedence) comes first, internal (order 0) next and noop (lowest) last.
        AnnotationAwareOrderComparator.sort(this.routingServices);
    }

    @Override
    public Map<String, String> getRouting(String source, String target) {
        for (OrderedAppRoutingService routingService : routingServices) {
            Map<String, String> routing = routingService.getRouting(source, target);
            // Null and empty answers both mean no rule, so the next service is asked.
            if (routing != null && !routing.isEmpty()) {
                return routing;
            }
        }
        return Collections.emptyMap();
    }
}
