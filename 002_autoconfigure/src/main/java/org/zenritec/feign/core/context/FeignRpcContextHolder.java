/*
 * The RPC context of the call being served: values that go with each Feign call this one makes, as
 * headers named with the "x-rpc-" prefix, and that the provider side reads back from them. The
 * context follows tasks handed to other threads.
 */
package org.zenritec.feign.core.context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.alibaba.ttl.TransmittableThreadLocal;

public class FeignRpcContextHolder {

    public static final String HEADER_PREFIX = "x-rpc-";

    private static final TransmittableThreadLocal<Map<String, String>> CONTEXT = new TransmittableThreadLocal<>();

    public static Map<String, String> getContext() {
        Map<String, String> context = CONTEXT.get();
        return context == null ? Collections.emptyMap() : context;
    }

    public static void setContext(Map<String, String> context) {
        CONTEXT.set(context);
    }

    public static void clear() {
        CONTEXT.remove();
    }

    /**
     * The headers that an outgoing call carries.
     */
    public Map<String, String> outgoingHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        getContext().forEach((key, value) -> headers.put(key.startsWith(HEADER_PREFIX) ? key : HEADER_PREFIX + key, value));
        return headers;
    }

    /**
     * The context of an incoming call, from the names and values of its headers.
     */
    public Map<String, String> incomingContext(Iterable<String> headerNames, Function<String, String> header) {
        Map<String, String> context = new LinkedHashMap<>();
        for (String name : headerNames) {
            if (name.toLowerCase().startsWith(HEADER_PREFIX)) {
                context.put(name.substring(HEADER_PREFIX.length()).toLowerCase(), header.apply(name));
            }
        }
        return context;
    }
}
