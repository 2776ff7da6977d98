/*
 * The routing service asked last: it knows no rule.
 */
package org.zenritec.core.bootstrap.breaker.routing.service;

import java.util.Collections;
import java.util.Map;

public class NoopAppRoutingService implements OrderedAppRoutingService {

    @Override
    public Map<String, String> getRouting(String source, String target) {
        return Collections.emptyMap();
    }

    @Override
    public int getOrder() {
        return LOWEST_PRECEDENCE;
    }
}
