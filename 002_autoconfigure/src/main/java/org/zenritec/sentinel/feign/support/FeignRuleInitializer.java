/*
 * Once the beans are made, finds the application class that enables the Feign consumers, and loads
 * the flow rules of the consumer interfaces under its packages (their simple names begin the
 * resources that the rules guard).
 */
package org.zenritec.sentinel.feign.support;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.util.ClassUtils;

public abstract class FeignRuleInitializer implements SmartInitializingSingleton {

    protected final ConfigurableApplicationContext applicationContext;

    protected FeignRuleInitializer(ConfigurableApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    protected abstract boolean isFeignClientEnabled(Class<?> mainClass);

    protected abstract String[] getFeignClientDeclaredPackages(Class<?> mainClass);

    /**
     * Loads the rules whose resources belong to the consumer interfaces of these simple names.
     */
    protected abstract void loadRules(Set<String> consumers);

    @Override
    public void afterSingletonsInstantiated() {
        applicationContext.getBeansWithAnnotation(SpringBootConfiguration.class).values().stream()
            .map(ClassUtils::getUserClass).filter(this::isFeignClientEnabled).findFirst()
            .ifPresent(mainClass -> loadRules(consumers(getFeignClientDeclaredPackages(mainClass))));
    }

    private Set<String> consumers(String[] packages) {
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
                return definition.getMetadata().isInterface();
            }
        };
        scanner.addIncludeFilter((reader, factory) -> true);
        return Stream.of(packages).flatMap(basePackage -> scanner.findCandidateComponents(basePackage).stream())
            .map(definition -> ClassUtils.getShortName(definition.getBeanClassName())).collect(Collectors.toSet());
    }
}
