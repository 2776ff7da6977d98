/*
 * Gives the application's RestTemplate beans the load balancer interceptor.
 */
package org.zenritec.core.bootstrap.loadbalancer.reactive;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Bean;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;
import org.zenritec.autoconfigure.bootstrap.loadbalancer.reactive.ReactorAppLoadBalancerClientAutoConfiguration;
import org.zenritec.core.bootstrap.loadbalancer.AppLoadBalancerInterceptor;

/**
 * Applies only when an AppLoadBalancerInterceptor bean exists, and the condition is checked after
 * ReactorAppLoadBalancerClientAutoConfiguration has been processed.
 */
@SpringBootConfiguration
@ConditionalOnBean(AppLoadBalancerInterceptor.class)
@AutoConfigureAfter(ReactorAppLoadBalancerClientAutoConfiguration.class)
public class AppLoadBalancerBeanPostProcessorAutoConfiguration {

    /**
     * The bean method is static, so Spring can create the post-processor early without
     * instantiating this configuration class. The interceptor comes through an ObjectProvider and
     * is looked up only when a RestTemplate is processed.
     */
    @Bean
    protected static BeanPostProcessor appLoadBalancerRestTemplatePostProcessor(ObjectProvider<AppLoadBalancerInterceptor> interceptor) {
        return new BeanPostProcessor() {
            @Override
            public Object postProcessAfterInitialization(Object bean, String beanName) {
                if (bean instanceof RestTemplate) {
                    // Copies the existing interceptors in their order and appends the load
                    // balancer one last. It therefore runs after the others and sees the URI as
                    // they left it.
                    List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>(((RestTemplate) bean).getInterceptors());
                    interceptors.add(interceptor.getObject());
                    ((RestTemplate) bean).setInterceptors(interceptors);
                }
                // Every bean is returned as the same object, RestTemplate or not; only a
                // RestTemplate's interceptor list changes.
                return bean;
            }
        };
    }
}
