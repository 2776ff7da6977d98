/*
 * Sends a request whose host is a service id to an instance of that service that the load
 * balancer chooses; a request to a host that discovery does not list goes out as it is.
 */
package org.zenritec.core.bootstrap.loadbalancer;

import java.io.IOException;
import java.net.URI;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.HttpRequestWrapper;
import org.springframework.web.util.UriComponentsBuilder;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.loadbalancer.support.AppLoadBalancerClientFactory;

public class AppLoadBalancerInterceptor implements ClientHttpRequestInterceptor {

    private final AppLoadBalancerClientFactory clientFactory;

    public AppLoadBalancerInterceptor(AppLoadBalancerClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        URI uri = reconstruct(clientFactory, request.getURI());
        return execution.execute(uri == request.getURI() ? request : new HttpRequestWrapper(request) {
            @Override
            public URI getURI() {
                return uri;
            }
        }, body);
    }

    /**
     * The URI on the chosen instance of the service that the given URI's host names; the given URI
     * when there is none.
     */
    public static URI reconstruct(AppLoadBalancerClientFactory clientFactory, URI uri) {
        AppInstance instance = uri.getHost() == null ? null : clientFactory.choose(uri.getHost());
        if (instance == null) {
            return uri;
        }
        URI target = instance.getAppUri();
        return UriComponentsBuilder.fromUri(uri).scheme(target.getScheme()).host(target.getHost()).port(target.getPort())
                .build(true).toUri();
    }
}
