/*
 * Gives each resource, on its first call, Sentinel's degrade rule by error ratio from the degrade
 * settings: the failure rate threshold (percent), the minimum of calls a second and the wait
 * (seconds), beside the rules already loaded. The environment is not read: the settings are bound.
 */
package org.zenritec.retrofit.degrade.sentinel;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.csp.sentinel.slots.block.RuleConstant;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRule;
import com.alibaba.csp.sentinel.slots.block.degrade.DegradeRuleManager;

import org.springframework.core.env.Environment;
import org.zenritec.retrofit.config.RetrofitConfigInfo;

public class RetrofitSentinelDegrader {

    private final RetrofitConfigInfo.DegradeInfo degrade;

    public RetrofitSentinelDegrader(RetrofitConfigInfo.DegradeInfo degrade, Environment environment) {
        this.degrade = degrade;
    }

    public synchronized void ensureRule(String resource) {
        if (DegradeRuleManager.hasConfig(resource)) {
            return;
        }
        List<DegradeRule> rules = new ArrayList<>(DegradeRuleManager.getRules());
        rules.add(new DegradeRule(resource).setGrade(RuleConstant.DEGRADE_GRADE_EXCEPTION_RATIO)
            .setCount(degrade.getFailureRateThreshold() / 100).setMinRequestAmount(degrade.getMinimumCalls())
            .setTimeWindow(degrade.getWaitSeconds()));
        DegradeRuleManager.loadRules(rules);
    }
}
