/*
 * Copies the named headers of an incoming call, those it carries, into the RPC context under
 * their own names, so that the calls it makes pass them on as they are.
 */
package org.zenritec.feign.istio.context;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class IstioBasicContextCoprocessor {

    private final Collection<String> headers;

    public IstioBasicContextCoprocessor(Collection<String> headers) {
        this.headers = headers;
    }

    public boolean handles(String key) {
        return headers.contains(key);
    }

    public Map<String, String> copy(Function<String, String> header) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String name : headers) {
            String value = header.apply(name);
            if (value != null) {
                values.put(name, value);
            }
        }
        return values;
    }
}
