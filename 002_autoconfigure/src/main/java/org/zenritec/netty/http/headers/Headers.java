/*
 * Turns Netty's HTTP headers into the map of names to values that HTTP clients hand on.
 */
package org.zenritec.netty.http.headers;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import io.netty.handler.codec.http.HttpHeaders;

public final class Headers {

    private Headers() {
    }

    public static Map<String, Collection<String>> toMap(HttpHeaders headers) {
        Map<String, Collection<String>> map = new LinkedHashMap<>();
        headers.names().forEach(name -> map.put(name, headers.getAll(name)));
        return map;
    }
}
