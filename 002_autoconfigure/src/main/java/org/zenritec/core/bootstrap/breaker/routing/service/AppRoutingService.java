/*
 * Answers the routing rule of a call from one service to another: the metadata that the called
 * instances must carry, empty when no rule applies.
 */
package org.zenritec.core.bootstrap.breaker.routing.service;

import java.util.Map;

public interface AppRoutingService {

    Map<String, String> getRouting(String source, String target);
}
