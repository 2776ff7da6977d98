/*
 * The Istio headers that a reactive application passes on, bound from feign.istio.
 */
package org.zenritec.autoconfigure.feign.istio;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.feign.istio.FeignIstio;

/**
 * Plain setters let binding replace either list as a whole.
 */
@ConfigurationProperties(prefix = "feign.istio")
public class FeignIstioConfigProperties {

    /**
     * Starts as a copy of the library's basic headers, so changes to this list leave
     * FeignIstio.BASIC_HEADERS untouched.
     */
    private List<String> basicHeaders = new ArrayList<>(FeignIstio.BASIC_HEADERS);

    /**
     * Copied from FeignIstio.TRACING_HEADERS in the same way as the basic headers.
     */
    private List<String> tracingHeaders = new ArrayList<>(FeignIstio.TRACING_HEADERS);

    public List<String> getBasicHeaders() {
        return basicHeaders;
    }

    public void setBasicHeaders(List<String> basicHeaders) {
        this.basicHeaders = basicHeaders;
    }

    public List<String> getTracingHeaders() {
        return tracingHeaders;
    }

    public void setTracingHeaders(List<String> tracingHeaders) {
        this.tracingHeaders = tracingHeaders;
    }
}
