/*
 * Loads and starts the plug-ins of the configured directory with pf4j as it is made, tells the
 * extensions of them, gives Spring MVC or WebFlux the static resource extensions' handlers, brings
 * the plug-ins' components in through the extension initializer once the beans are made, and stops
 * the plug-ins when the context closes.
 */
package org.zenritec.plugin.integration.application;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;
import org.pf4j.RuntimeMode;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.format.FormatterRegistry;
import org.springframework.validation.MessageCodesResolver;
import org.springframework.validation.Validator;
import org.springframework.web.reactive.config.WebFluxConfigurer;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.zenritec.plugin.extension.ExtensionInitializer;
import org.zenritec.plugin.extension.PluginExtension;
import org.zenritec.plugin.extension.resources.WebFluxStaticResourceExtension;
import org.zenritec.plugin.extension.resources.WebMvcStaticResourceExtension;
import org.zenritec.plugin.integration.AutoIntegrationConfiguration;

public class DefaultPluginApplication implements PluginApplication, ApplicationContextAware, InitializingBean,
        SmartInitializingSingleton, DisposableBean, WebMvcConfigurer, WebFluxConfigurer {

    private final ExtensionInitializer extensionInitializer;

    private final List<PluginExtension> extensions = new ArrayList<>();

    private ConfigurableApplicationContext context;

    private PluginManager pluginManager;

    public DefaultPluginApplication(ExtensionInitializer extensionInitializer) {
        this.extensionInitializer = extensionInitializer;
    }

    @Override
    public void addExtension(PluginExtension extension) {
        extensions.add(extension);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.context = (ConfigurableApplicationContext) applicationContext;
    }

    @Override
    public void afterPropertiesSet() {
        AutoIntegrationConfiguration configuration = context.getBean(AutoIntegrationConfiguration.class);
        pluginManager = new DefaultPluginManager(Paths.get(configuration.getPluginPath())) {
            @Override
            public RuntimeMode getRuntimeMode() {
                return configuration.getRuntimeMode();
            }
        };
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        extensions.forEach(extension -> extension.initialize(pluginManager));
    }

    @Override
    public void afterSingletonsInstantiated() {
        extensionInitializer.initialize(pluginManager, context);
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        extensions.stream().filter(WebMvcStaticResourceExtension.class::isInstance)
            .forEach(extension -> ((WebMvcStaticResourceExtension) extension).addResourceHandlers(registry));
    }

    @Override
    public void addResourceHandlers(org.springframework.web.reactive.config.ResourceHandlerRegistry registry) {
        extensions.stream().filter(WebFluxStaticResourceExtension.class::isInstance)
            .forEach(extension -> ((WebFluxStaticResourceExtension) extension).addResourceHandlers(registry));
    }

    /**
     * Both configurer types declare it; like either, this application adds no formatter.
     */
    @Override
    public void addFormatters(FormatterRegistry registry) {
        // no formatter of its own
    }

    /**
     * Both configurer types declare it; like either, this application gives none of its own.
     */
    @Override
    public Validator getValidator() {
        return null;
    }

    /**
     * Both configurer types declare it; like either, this application gives none of its own.
     */
    @Override
    public MessageCodesResolver getMessageCodesResolver() {
        return null;
    }

    @Override
    public void destroy() {
        pluginManager.stopPlugins();
    }
}
