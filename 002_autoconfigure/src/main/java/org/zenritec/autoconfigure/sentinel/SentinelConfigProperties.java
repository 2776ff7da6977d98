/*
 * Sentinel settings of a servlet application, bound from sentinel: whether a route's resource name
 * starts with its HTTP method, and the flow rules of the routes.
 */
package org.zenritec.autoconfigure.sentinel;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.sentinel.base.model.SentinelRule;

@ConfigurationProperties(prefix = "sentinel")
public class SentinelConfigProperties {

    private boolean httpMethodSpecify;

    private List<SentinelRule> rules = new ArrayList<>();

    public boolean isHttpMethodSpecify() {
        return httpMethodSpecify;
    }

    public void setHttpMethodSpecify(boolean httpMethodSpecify) {
        this.httpMethodSpecify = httpMethodSpecify;
    }

    public List<SentinelRule> getRules() {
        return rules;
    }

    public void setRules(List<SentinelRule> rules) {
        this.rules = rules;
    }
}
