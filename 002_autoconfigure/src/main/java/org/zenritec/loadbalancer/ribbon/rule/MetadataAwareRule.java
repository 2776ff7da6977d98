/*
 * Chooses in turn among the servers whose metadata matches the rule.
 */
package org.zenritec.loadbalancer.ribbon.rule;

import org.zenritec.loadbalancer.ribbon.config.PlatformRibbonRuleInfo;
import org.zenritec.loadbalancer.ribbon.predicate.DiscoveryEnabledPredicate;

public class MetadataAwareRule extends DiscoveryEnabledRule {

    public MetadataAwareRule(PlatformRibbonRuleInfo ruleInfo, DiscoveryEnabledPredicate predicate) {
        super(predicate);
    }
}
