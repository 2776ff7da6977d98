/*
 * Exports, once the beans are made, each bean of the application that implements an interface
 * under the given packages as the Dubbo service of that interface, with the application's Dubbo
 * settings, and withdraws them when the context closes.
 */
package org.apache.dubbo.config.spring.beans.factory.annotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ProtocolConfig;
import org.apache.dubbo.config.RegistryConfig;
import org.apache.dubbo.config.ServiceConfig;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.ClassUtils;

/**
 * Spring sets the context before afterSingletonsInstantiated, which runs once every singleton
 * exists, so each bean is complete when it is exported; destroy runs when the context closes.
 */
public class FeignClientToDubboProviderConfigurer implements SmartInitializingSingleton, ApplicationContextAware, DisposableBean {

    /**
     * Matched as name prefixes: "org.x.api" matches interfaces in org.x.api and in org.x.api.user
     * alike.
     */
    private final Set<String> packagesToScan;

    /**
     * Every exported service, kept so that destroy can unexport each one.
     */
    private final List<ServiceConfig<Object>> services = new ArrayList<>();

    private ApplicationContext applicationContext;

    public FeignClientToDubboProviderConfigurer(Set<String> packagesToScan) {
        this.packagesToScan = packagesToScan;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterSingletonsInstantiated() {
        for (String name : applicationContext.getBeanDefinitionNames()) {
            Class<?> type = applicationContext.getType(name);
            // Beans whose type the context can't tell, and beans typed as an interface, are
            // skipped.
            if (type == null || type.isInterface()) {
                continue;
            }
            // This includes inherited interfaces; a bean with two matching interfaces is exported
            // twice, once under each.
            for (Class<?> api : ClassUtils.getAllInterfacesForClassAsSet(type)) {
                if (packagesToScan.stream().anyMatch(api.getPackageName()::startsWith)) {
                    export(api, applicationContext.getBean(name));
                }
            }
        }
    }

    private void export(Class<?> api, Object implementation) {
        ServiceConfig<Object> service = new ServiceConfig<>();
        service.setInterface(api);
        service.setRef(implementation);
        // Each Dubbo setting is applied only when the context has a bean of it; otherwise the
        // ServiceConfig keeps its own value.
        applicationContext.getBeanProvider(ApplicationConfig.class).ifAvailable(service::setApplication);
        applicationContext.getBeanProvider(RegistryConfig.class).ifAvailable(service::setRegistry);
        applicationContext.getBeanProvider(ProtocolConfig.class).ifAvailable(service::setProtocol);
        service.export();
        // The service is recorded only after export returns, so an export that throws is never
        // unexported.
        services.add(service);
    }

    @Override
    public void destroy() {
        services.forEach(ServiceConfig::unexport);
    }
}
