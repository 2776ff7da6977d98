/*
 * Chooses, among the instances found for a called service, those that the routing allows.
 */
package org.zenritec.core.bootstrap.breaker.routing;

import java.util.List;

public abstract class AbstractAppRouter<T> {

    public abstract List<T> choose(String serviceId, List<T> instances);
}
