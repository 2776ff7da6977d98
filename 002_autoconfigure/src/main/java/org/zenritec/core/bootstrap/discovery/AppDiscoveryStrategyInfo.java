/*
 * Discovery strategy settings, bound from spring.bootstrap.discovery.strategy: a request header
 * starting with the prefix names metadata (the rest of the header name) that the instances chosen
 * while serving that request must carry with the header's value.
 */
package org.zenritec.core.bootstrap.discovery;

public class AppDiscoveryStrategyInfo {

    private String headerPrefix = "x-discovery-";

    public String getHeaderPrefix() {
        return headerPrefix;
    }

    public void setHeaderPrefix(String headerPrefix) {
        this.headerPrefix = headerPrefix;
    }
}
