/*
 * Registers, for each interface under the base packages of @EnableFeignConsumers, a factory bean
 * of its consumer proxy: the servlet one in a servlet application (SpringBootUtil.isServletWeb), else
 * the reactive one.
 */
package org.zenritec.autoconfigure.feign.annotation;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;
import org.zenritec.commons.util.spring.SpringBootUtil;

/**
 * Runs while bean definitions are read, before any bean exists, which is why it reads the
 * Environment directly.
 */
class FeignConsumersRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    private Environment environment;

    @Override
    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        // Only the exact string "true" enables the scan; an absent value, or "TRUE", registers
        // nothing.
        if (!"true".equals(environment.getProperty("feign.enabled"))) {
            return;
        }
        // The web type is decided once here and applies to every consumer registered in this pass.
        boolean reactive = !SpringBootUtil.isServletWeb();
        // Built without default filters. The override accepts interfaces, which the default check
        // rejects, but only top-level or static nested ones that can be loaded on their own.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false, environment) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                return definition.getMetadata().isInterface() && definition.getMetadata().isIndependent();
            }
        };
        // Accepts every type, so each qualifying interface in the packages becomes a consumer,
        // whether or not it carries an annotation.
        scanner.addIncludeFilter((reader, factory) -> true);
        // With the default empty array the loop does nothing and no consumer is registered.
        String[] basePackages = (String[]) metadata.getAnnotationAttributes(EnableFeignConsumers.class.getName()).get("basePackages");
        for (String basePackage : basePackages) {
            for (BeanDefinition candidate : scanner.findCandidateComponents(basePackage)) {
                // A null class loader makes ClassUtils use its default one.
                Class<?> type = ClassUtils.resolveClassName(candidate.getBeanClassName(), null);
                AbstractBeanDefinition definition = BeanDefinitionBuilder
                    .genericBeanDefinition(reactive ? DefaultReactiveFeignConsumerFactoryBean.class : DefaultServletFeignConsumerFactoryBean.class)
                    .addPropertyValue("type", type).getBeanDefinition();
                // Lets the container match the factory bean's product by type before it creates
                // the factory bean.
                definition.setAttribute(FactoryBean.OBJECT_TYPE_ATTRIBUTE, type);
                // The bean name is the interface's fully qualified name, so an interface found
                // under two overlapping base packages is registered twice under one name.
                registry.registerBeanDefinition(type.getName(), definition);
            }
        }
    }
}
