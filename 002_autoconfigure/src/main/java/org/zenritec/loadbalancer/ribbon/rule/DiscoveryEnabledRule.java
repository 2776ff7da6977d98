/*
 * A Ribbon rule that chooses among the servers its discovery predicate keeps, in turn.
 */
package org.zenritec.loadbalancer.ribbon.rule;

import com.netflix.loadbalancer.AbstractServerPredicate;
import com.netflix.loadbalancer.PredicateBasedRule;

import org.zenritec.loadbalancer.ribbon.predicate.DiscoveryEnabledPredicate;

public abstract class DiscoveryEnabledRule extends PredicateBasedRule {

    private final DiscoveryEnabledPredicate predicate;

    protected DiscoveryEnabledRule(DiscoveryEnabledPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public AbstractServerPredicate getPredicate() {
        return predicate;
    }
}
