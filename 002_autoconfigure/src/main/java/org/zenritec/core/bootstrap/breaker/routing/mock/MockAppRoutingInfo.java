/*
 * Mock routing settings, bound from spring.bootstrap.breaker.routing.mock: the metadata rule of
 * each called service, under its service id.
 */
package org.zenritec.core.bootstrap.breaker.routing.mock;

import java.util.LinkedHashMap;
import java.util.Map;

public class MockAppRoutingInfo {

    private Map<String, Map<String, String>> rules = new LinkedHashMap<>();

    public Map<String, Map<String, String>> getRules() {
        return rules;
    }

    public void setRules(Map<String, Map<String, String>> rules) {
        this.rules = rules;
    }
}
