/*
 * Asks the routing server for the rule of a call: GET {server}/routing/{source}/{target} answers
 * the metadata that the called instances must carry, as a JSON object.
 */
package org.zenritec.core.bootstrap.breaker.routing.service;

import java.util.Map;

import org.zenritec.core.internal.http.AppInternalHttpClient;

public class AppRoutingClient {

    private final AppInternalHttpClient internalHttpClient;

    public AppRoutingClient(AppInternalHttpClient internalHttpClient) {
        this.internalHttpClient = internalHttpClient;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getRouting(String serverUrl, String source, String target) {
        return internalHttpClient.get(serverUrl + "/routing/{source}/{target}", Map.class, source, target);
    }
}
