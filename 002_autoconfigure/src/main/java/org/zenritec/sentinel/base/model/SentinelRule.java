/*
 * A flow rule as settings give it: the resource it guards and the calls a second it lets through.
 */
package org.zenritec.sentinel.base.model;

import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;

public class SentinelRule {

    private String resource;

    private double count;

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public static List<FlowRule> toFlowRules(List<SentinelRule> rules) {
        return rules.stream().map(rule -> new FlowRule(rule.getResource()).setCount(rule.getCount())).collect(Collectors.toList());
    }
}
