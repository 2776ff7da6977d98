/*
 * Adapts the inherited Feign rule initializer to the EnableFeignConsumers annotation. Feign
 * clients count as enabled when the application's main class carries that annotation, and their
 * declared packages are the annotation's basePackages. The constructor hands all three of its
 * arguments unchanged to the base class.
 */
package org.zenritec.autoconfigure.sentinel.feign;

import org.springframework.context.ConfigurableApplicationContext;
import org.zenritec.autoconfigure.feign.annotation.EnableFeignConsumers;
import org.zenritec.core.application.ApplicationInfo;
import org.zenritec.sentinel.feign.config.FeignSentinelConfigInfo;
import org.zenritec.sentinel.feign.support.nacos.BaseNacosFeignRuleInitializer;

/**
 * @see org.zenritec.autoconfigure.feign.annotation.EnableFeignConsumers
 */
public class DefaultNacosFeignRuleInitializer extends BaseNacosFeignRuleInitializer {

    public DefaultNacosFeignRuleInitializer(ApplicationInfo applicationInfo, FeignSentinelConfigInfo feignSentinelConfigInfo, ConfigurableApplicationContext applicationContext) {
        super(applicationInfo, feignSentinelConfigInfo, applicationContext);
    }

    @Override
    protected boolean isFeignClientEnabled(Class<?> mainClass) {
        EnableFeignConsumers enableFeignConsumersAnnotation = mainClass.getAnnotation(EnableFeignConsumers.class);
        return null != enableFeignConsumersAnnotation;
    }

    @Override
    protected String[] getFeignClientDeclaredPackages(Class<?> mainClass) {
        EnableFeignConsumers enableFeignConsumersAnnotation = mainClass.getAnnotation(EnableFeignConsumers.class);
        // Meant only for a main class that carries the annotation, which is the case where
        // isFeignClientEnabled returns true. For any other main class the lookup above yields
        // null.
        return enableFeignConsumersAnnotation.basePackages();
    }
}
