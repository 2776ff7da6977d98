/*
 * Feign consumer settings, bound from feign.client.consumer: the URL that each consumer interface
 * calls, under the interface's simple name.
 */
package org.zenritec.feign.core.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeignConsumerConfigInfo {

    private Map<String, String> urls = new LinkedHashMap<>();

    public Map<String, String> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }
}
