/*
 * Registers customizers that add a load-balancing interceptor to OAuth2 user-info rest templates.
 * It applies only when OAuth2RestTemplate is on the classpath and
 * spring.bootstrapoauth2.load-balanced.enabled is "true", and it is evaluated after
 * OAuth2AutoConfiguration. Each of the two nested configurations depends on its own interceptor
 * bean type, so either, both or neither customizer may be registered. Both customizers keep the
 * template's current interceptors and append their own interceptor after them.
 */
package org.zenritec.autoconfigure.loadbalancer.security;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.security.oauth2.OAuth2AutoConfiguration;
import org.springframework.boot.autoconfigure.security.oauth2.resource.UserInfoRestTemplateCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.zenritec.core.bootstrap.loadbalancer.AppLoadBalancerInterceptor;
import org.zenritec.core.bootstrap.loadbalancer.RetryAppLoadBalancerInterceptor;

/**
 * Oauth2创建UserInfoRestTemplateCustomizer时使用{@link org.zenritec.core.bootstrap.loadbalancer.AppLoadBalancerInterceptor}
 *
 */
@SpringBootConfiguration
@ConditionalOnClass(OAuth2RestTemplate.class)
@ConditionalOnProperty(value = "spring.bootstrapoauth2.load-balanced.enabled", havingValue = "true")
@AutoConfigureAfter(OAuth2AutoConfiguration.class)
public class OAuth2AppLoadBalancerClientAutoConfiguration {

    /**
     * Used only when an AppLoadBalancerInterceptor bean exists; this is independent of the retry
     * variant below, so both can be active at once.
     */
    @SpringBootConfiguration
    @ConditionalOnBean(AppLoadBalancerInterceptor.class)
    protected static class UserInfoLoadBalancerConfig {

        @Bean
        protected UserInfoRestTemplateCustomizer loadBalancedUserInfoRestTemplateCustomizer(
            final AppLoadBalancerInterceptor loadBalancerInterceptor
        ) {
            return restTemplate -> {
                // The current interceptors are copied into a new list before the append, so
                // existing entries are kept and the new interceptor ends up last.
                List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>(restTemplate.getInterceptors());
                interceptors.add(loadBalancerInterceptor);
                restTemplate.setInterceptors(interceptors);
            };
        }
    }

    /**
     * Retry counterpart, used only when a RetryAppLoadBalancerInterceptor bean exists; it appends
     * that interceptor in the same way as the lambda above.
     */
    @SpringBootConfiguration
    @ConditionalOnBean(RetryAppLoadBalancerInterceptor.class)
    protected static class UserInfoRetryLoadBalancerConfig {

        @Bean
        protected UserInfoRestTemplateCustomizer retryLoadBalancedUserInfoRestTemplateCustomizer(
            final RetryAppLoadBalancerInterceptor loadBalancerInterceptor
        ) {
            return new UserInfoRestTemplateCustomizer() {
                @Override
                public void customize(OAuth2RestTemplate restTemplate) {
                    List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>(restTemplate.getInterceptors());
                    interceptors.add(loadBalancerInterceptor);
                    restTemplate.setInterceptors(interceptors);
                }
            };
        }
    }
}
