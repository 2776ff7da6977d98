/*
 * A routing service that takes its place, by its order, among those the composite asks.
 */
package org.zenritec.core.bootstrap.breaker.routing.service;

import org.springframework.core.Ordered;

public interface OrderedAppRoutingService extends AppRoutingService, Ordered {
}
