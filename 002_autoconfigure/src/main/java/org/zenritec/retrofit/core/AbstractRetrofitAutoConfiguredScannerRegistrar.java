/*
 * Registers, while Spring Boot's auto-configuration is on, a factory bean of the proxy of each
 * interface marked @RetrofitClient under the auto-configuration packages.
 */
package org.zenritec.retrofit.core;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;
import org.zenritec.retrofit.annotation.RetrofitClient;
import org.zenritec.retrofit.core.client.RetrofitClientFactoryBean;

/**
 * Spring calls setBeanFactory on import registrars before registerBeanDefinitions, so the two
 * abstract hooks receive the bean factory. Subclasses decide whether auto-configuration is on and
 * which packages to scan.
 */
public abstract class AbstractRetrofitAutoConfiguredScannerRegistrar implements ImportBeanDefinitionRegistrar, BeanFactoryAware {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    /**
     * Checked first; returning false registers nothing and skips scanning.
     */
    protected abstract boolean isAutoConfigurationAvailable(BeanFactory beanFactory);

    protected abstract List<String> obtainAutoConfigurationPackages(BeanFactory beanFactory);

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        if (!isAutoConfigurationAvailable(beanFactory)) {
            return;
        }
        // With default filters off, only the include filter below selects classes. The override
        // accepts interfaces, which the default candidate check rejects because it requires
        // concrete independent classes.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                return definition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter(new AnnotationTypeFilter(RetrofitClient.class));
        // If an interface is found twice, for example under overlapping packages, it is registered
        // again under the same name. The registry's bean-definition-overriding setting then
        // decides whether that replaces the first definition or fails.
        for (String basePackage : obtainAutoConfigurationPackages(beanFactory)) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                // A null class loader makes ClassUtils use its default class loader.
                Class<?> type = ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
                AbstractBeanDefinition definition = BeanDefinitionBuilder.genericBeanDefinition(RetrofitClientFactoryBean.class)
                    .addPropertyValue("type", type).getBeanDefinition();
                // Declaring the product type lets Spring match injection points of the interface
                // type without instantiating the factory bean first.
                definition.setAttribute(FactoryBean.OBJECT_TYPE_ATTRIBUTE, type);
                // The bean name is the interface's fully qualified name, e.g. com.example.UserApi.
                registry.registerBeanDefinition(type.getName(), definition);
                log.info("Registered the Retrofit client {}", type.getName());
            }
        }
    }
}
