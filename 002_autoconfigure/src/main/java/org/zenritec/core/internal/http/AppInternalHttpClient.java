/*
 * The HTTP client the platform's parts use to call its own servers.
 */
package org.zenritec.core.internal.http;

import org.springframework.web.client.RestTemplate;

public class AppInternalHttpClient {

    private final RestTemplate restTemplate = new RestTemplate();

    public <T> T get(String url, Class<T> type, Object... uriVariables) {
        return restTemplate.getForObject(url, type, uriVariables);
    }
}
