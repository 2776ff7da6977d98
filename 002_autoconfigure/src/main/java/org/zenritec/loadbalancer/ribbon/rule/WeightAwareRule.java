/*
 * Chooses among the servers whose metadata matches the rule at random, each as often as its
 * instance's "weight" metadata says (1 when unset; 0 never).
 */
package org.zenritec.loadbalancer.ribbon.rule;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import com.netflix.loadbalancer.Server;

import org.zenritec.loadbalancer.ribbon.AppInstanceServer;
import org.zenritec.loadbalancer.ribbon.predicate.DiscoveryEnabledPredicate;

public class WeightAwareRule extends DiscoveryEnabledRule {

    public WeightAwareRule(DiscoveryEnabledPredicate predicate) {
        super(predicate);
    }

    @Override
    public Server choose(Object key) {
        List<Server> servers = getPredicate().getEligibleServers(getLoadBalancer().getAllServers(), key);
        // A server whose instance has no "weight" key counts as 1; a value that is not a number
        // makes parseInt throw NumberFormatException.
        int total = servers.stream().mapToInt(WeightAwareRule::weight).sum();
        // Returns null both when no server is eligible and when every eligible weight is 0.
        if (total <= 0) {
            return null;
        }
        // Example with weights 2, 0 and 1: the total is 3; a point of 0 or 1 drops below zero at
        // the first server, and a point of 2 at the third, so a zero-weight server is never
        // returned.
        int point = ThreadLocalRandom.current().nextInt(total);
        for (Server server : servers) {
            point -= weight(server);
            if (point < 0) {
                return server;
            }
        }
        return null;
    }

    private static int weight(Server server) {
        // The cast relies on DiscoveryEnabledPredicate letting only AppInstanceServer entries
        // through to the eligible list.
        return Integer.parseInt(((AppInstanceServer) server).getInstance().getMetadata().getOrDefault("weight", "1"));
    }
}
