/*
 * Registers Velocity template beans when the Velocity enabled condition holds and the Velocity
 * classes are present. A VelocityTemplatePriperties bean is seeded with the application's
 * environment type and then bound from spring.template.velocity.*. The engine bean takes that
 * properties bean and sets each of its settings on a VelocityTemplateEngineImpl. It then attaches
 * the ResourceLoader supplied to the constructor. Both beans back off when a bean of their type
 * already exists.
 */
package org.zenritec.autoconfigure.template.velocity;

import javax.annotation.Resource;

import org.apache.velocity.app.VelocityEngine;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ResourceLoader;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.template.velocity.condition.ConditionalOnVelocityTemplateEnabled;
import org.zenritec.template.velocity.VelocityTemplateEngine;
import org.zenritec.template.velocity.impl.VelocityRuntimeInstance;
import org.zenritec.template.velocity.impl.VelocityTemplateEngineImpl;

@SpringBootConfiguration
@ConditionalOnVelocityTemplateEnabled
@ConditionalOnClass({VelocityTemplateEngine.class, VelocityEngine.class, VelocityRuntimeInstance.class})
public class VelocityTemplateAutoConfiguration {

    // Received once through the constructor and passed to the engine built below; configuration
    // properties do not choose it.
    private final ResourceLoader resourceLoader;

    @Resource
    private VelocityTemplatePriperties velocityTemplatePriperties;

    public VelocityTemplateAutoConfiguration(final ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    // Binding of spring.template.velocity.* happens after this method returns, so configured
    // values land on top of the seeded environment type. Values that fail conversion are skipped
    // because of ignoreInvalidFields.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.template.velocity", ignoreInvalidFields = true)
    protected VelocityTemplatePriperties velocityTemplatePriperties(ApplicationInfoProperties applicationInfoProperties) {
        return new VelocityTemplatePriperties().setAppEnvType(applicationInfoProperties.envType());
    }

    // The properties arrive as a parameter, so this uses whichever VelocityTemplatePriperties bean
    // the context holds, either the bound one above or a user-defined replacement.
    @Bean
    @ConditionalOnMissingBean
    protected VelocityTemplateEngine velocityTemplateEngine(final VelocityTemplatePriperties velocityTemplatePriperties) {
        VelocityTemplateEngineImpl engine = new VelocityTemplateEngineImpl();
        engine
            .setAdvancedProperties(velocityTemplatePriperties.getProperties())
            .setCacheEnabled(velocityTemplatePriperties.getCacheEnabled())
            .setGlobalMacros(velocityTemplatePriperties.getMacros())
            .setModificationCheckInterval(velocityTemplatePriperties.getModificationCheckSeconds())
            .setPath(velocityTemplatePriperties.getPath())
            .setPlugins(velocityTemplatePriperties.getPlugins())
            .setStrictReference(velocityTemplatePriperties.isStrictReference())
            .setTemplateEncoding(velocityTemplatePriperties.getCharset())
            .setParserPoolSize(velocityTemplatePriperties.getParserPoolSize())
            .setExceptionWrongArgs(velocityTemplatePriperties.isExceptionWrongArgs())
            .setLogWhenFoundTemplate(velocityTemplatePriperties.isLogWhenFoundTemplate())
            .setInlineLocalScope(velocityTemplatePriperties.isInlineLocalScope())
            .addPreloadedResources(velocityTemplatePriperties.getPreloadedResources());
        engine.setProductionMode(velocityTemplatePriperties.isProductionMode());
        // The loader always comes from the context, never from the properties, so template paths
        // are resolved through Spring's resource lookup.
        engine.setResourceLoader(resourceLoader);
        return engine;
    }
}
