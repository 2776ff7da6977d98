/*
 * Keeps the instances whose metadata carries the rule's metadata and, where the discovery strategy
 * is on, the strategy of the request being served.
 */
package org.zenritec.loadbalancer.ribbon.predicate;

import java.util.HashMap;
import java.util.Map;

import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryStrategyInfo;
import org.zenritec.core.bootstrap.discovery.server.AppDiscoveryStrategyContext;
import org.zenritec.loadbalancer.ribbon.config.PlatformRibbonRuleInfo;

public class MetadataAwarePredicate extends DiscoveryEnabledPredicate {

    private final AppDiscoveryStrategyInfo strategyInfo;

    private final PlatformRibbonRuleInfo ruleInfo;

    public MetadataAwarePredicate(AppDiscoveryStrategyInfo strategyInfo, PlatformRibbonRuleInfo ruleInfo) {
        this.strategyInfo = strategyInfo;
        this.ruleInfo = ruleInfo;
    }

    @Override
    protected boolean apply(AppInstance instance) {
        Map<String, String> required = new HashMap<>(ruleInfo.getMetadata());
        if (strategyInfo != null) {
            required.putAll(AppDiscoveryStrategyContext.get());
        }
        return instance.getMetadata().entrySet().containsAll(required.entrySet());
    }
}
