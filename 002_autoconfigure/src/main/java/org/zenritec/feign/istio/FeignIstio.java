/*
 * The request headers that Istio needs carried from an incoming call to the calls it makes: the
 * basic ones and those of the trace.
 */
package org.zenritec.feign.istio;

import java.util.List;

public final class FeignIstio {

    public static final List<String> BASIC_HEADERS = List.of("x-request-id");

    public static final List<String> TRACING_HEADERS = List.of("x-b3-traceid", "x-b3-spanid", "x-b3-parentspanid",
            "x-b3-sampled", "x-b3-flags", "b3", "x-ot-span-context", "traceparent", "tracestate");

    private FeignIstio() {
    }
}
