/*
 * The load balancer's clients: the interceptor of RestTemplates and, for WebClients built from
 * Spring Boot's builder, a filter that sends each request to the chosen instance.
 */
package org.zenritec.autoconfigure.bootstrap.loadbalancer.reactive;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.web.reactive.function.client.WebClientCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.function.client.ClientRequest;
import org.springframework.web.reactive.function.client.WebClient;
import org.zenritec.core.bootstrap.loadbalancer.AppLoadBalancerInterceptor;
import org.zenritec.core.loadbalancer.support.AppLoadBalancerClientFactory;

/**
 * Loaded only when an AppLoadBalancerClientFactory bean already exists, since both beans here need
 * it.
 */
@SpringBootConfiguration
@ConditionalOnBean(AppLoadBalancerClientFactory.class)
public class ReactorAppLoadBalancerClientAutoConfiguration {

    /**
     * An interceptor the application defines itself replaces this one.
     */
    @Bean
    @ConditionalOnMissingBean
    protected AppLoadBalancerInterceptor appLoadBalancerInterceptor(AppLoadBalancerClientFactory clientFactory) {
        return new AppLoadBalancerInterceptor(clientFactory);
    }

    /**
     * Present only with WebClient on the classpath. It reaches just the WebClients built from
     * Spring Boot's customized builder, not those created directly.
     */
    @Bean
    @ConditionalOnClass(WebClient.class)
    protected WebClientCustomizer appLoadBalancerWebClientCustomizer(AppLoadBalancerClientFactory clientFactory) {
        // Copies each request with its URL replaced by what reconstruct returns for the original
        // URL, keeping its method, headers and body. Because the filter runs on every exchange,
        // each request is resolved again.
        return builder -> builder.filter((request, next) -> next.exchange(ClientRequest.from(request)
                .url(AppLoadBalancerInterceptor.reconstruct(clientFactory, request.url())).build()));
    }
}
