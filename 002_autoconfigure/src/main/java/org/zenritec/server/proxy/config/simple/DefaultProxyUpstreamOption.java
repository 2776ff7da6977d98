/*
 * An upstream of the proxy: its targets, tried in their order (fail-over) until one answers.
 */
package org.zenritec.server.proxy.config.simple;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultProxyUpstreamOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String strategy = "fail-over";

    // target name -> "host:port", or the name of a service that the naming client knows
    private Map<String, String> targets = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public Map<String, String> getTargets() {
        return targets;
    }

    public void setTargets(Map<String, String> targets) {
        this.targets = targets;
    }
}
