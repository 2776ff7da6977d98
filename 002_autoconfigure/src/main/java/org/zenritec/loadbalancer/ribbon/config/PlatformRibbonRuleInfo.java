/*
 * Ribbon rule settings, bound from ribbon.rule: the metadata that the chosen servers must carry.
 */
package org.zenritec.loadbalancer.ribbon.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformRibbonRuleInfo {

    private Map<String, String> metadata = new LinkedHashMap<>();

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }
}
