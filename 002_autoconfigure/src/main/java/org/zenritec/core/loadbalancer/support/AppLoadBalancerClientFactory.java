/*
 * Makes, for each service that is called, a child context of the application's that holds the
 * service's load balancer, from the configurations of the specifications named after the service
 * and of the default ones; the context's environment names the service under PROPERTY_NAME.
 */
package org.zenritec.core.loadbalancer.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.loadbalancer.annotation.AppLoadBalancerClientSpecification;

public class AppLoadBalancerClientFactory implements ApplicationContextAware, DisposableBean {

    public static final String PROPERTY_NAME = "loadbalancer.client.name";

    private final Map<String, AnnotationConfigApplicationContext> contexts = new ConcurrentHashMap<>();

    private List<AppLoadBalancerClientSpecification> configurations = new ArrayList<>();

    private ApplicationContext parent;

    public void setConfigurations(List<AppLoadBalancerClientSpecification> configurations) {
        this.configurations = configurations;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.parent = applicationContext;
    }

    /**
     * An instance of the service, or null when discovery lists none.
     */
    public AppInstance choose(String serviceId) {
        return getInstance(serviceId, AppLoadBalancer.class).choose();
    }

    public <T> T getInstance(String serviceId, Class<T> type) {
        return contexts.computeIfAbsent(serviceId, this::createContext).getBean(type);
    }

    private AnnotationConfigApplicationContext createContext(String serviceId) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        for (AppLoadBalancerClientSpecification specification : configurations) {
            if (specification.getName().equals(serviceId) || specification.getName().startsWith("default.")) {
                context.register(specification.getConfiguration());
            }
        }
        context.getEnvironment().getPropertySources()
                .addFirst(new MapPropertySource("loadbalancer", Map.of(PROPERTY_NAME, serviceId)));
        context.setParent(parent);
        context.setDisplayName("loadbalancer-" + serviceId);
        context.refresh();
        return context;
    }

    @Override
    public void destroy() {
        contexts.values().forEach(AnnotationConfigApplicationContext::close);
        contexts.clear();
    }
}
