/*
 * The load balancer interceptor that, when an instance fails to answer, sends the request again to
 * the next chosen instance, up to the given number of attempts.
 */
package org.zenritec.core.bootstrap.loadbalancer;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpResponse;
import org.zenritec.core.loadbalancer.support.AppLoadBalancerClientFactory;

public class RetryAppLoadBalancerInterceptor extends AppLoadBalancerInterceptor {

    private final int maxAttempts;

    public RetryAppLoadBalancerInterceptor(AppLoadBalancerClientFactory clientFactory, int maxAttempts) {
        super(clientFactory);
        this.maxAttempts = maxAttempts;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        for (int attempt = 1; ; attempt++) {
            try {
                return super.intercept(request, body, execution);
            } catch (IOException e) {
                if (attempt >= maxAttempts) {
                    throw e;
                }
            }
        }
    }
}
