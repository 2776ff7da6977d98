/*
 * Keeps the servers that discovery found and whose instance the subclass accepts.
 */
package org.zenritec.loadbalancer.ribbon.predicate;

import com.netflix.loadbalancer.AbstractServerPredicate;
import com.netflix.loadbalancer.PredicateKey;

import org.zenritec.core.application.AppInstance;
import org.zenritec.loadbalancer.ribbon.AppInstanceServer;

public abstract class DiscoveryEnabledPredicate extends AbstractServerPredicate {

    @Override
    public boolean apply(PredicateKey input) {
        // A null key, and any server not built from a discovered instance (for example one
        // returned by a configured server list), is rejected before the subclass is asked, so the
        // subclass only sees instances of AppInstanceServer entries.
        return input != null && input.getServer() instanceof AppInstanceServer
                && apply(((AppInstanceServer) input.getServer()).getInstance());
    }

    protected abstract boolean apply(AppInstance instance);
}
