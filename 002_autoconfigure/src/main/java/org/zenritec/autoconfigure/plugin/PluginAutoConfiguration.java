/*
 * Builds the plugin application bean when spring.plugin.enabled is "true" and the PF4J and plugin
 * classes are on the classpath. The outer class always supplies the bound properties bean. The
 * application type then picks one nested configuration: servlet uses the WebMvc extension factory,
 * reactive uses the WebFlux one, and non-web uses the non-web one. Each variant creates a
 * DefaultPluginApplication and copies in any PluginExtension beans. The two web variants then
 * append a static-resource extension.
 */
package org.zenritec.autoconfigure.plugin;

import java.util.List;

import org.pf4j.RuntimeMode;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnNotWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.http.CacheControl;
import org.zenritec.plugin.annotation.Caller;
import org.zenritec.plugin.extension.ExtensionInitializer;
import org.zenritec.plugin.extension.ExtensionNonWebFactory;
import org.zenritec.plugin.extension.ExtensionWebFluxFactory;
import org.zenritec.plugin.extension.ExtensionWebMvcFactory;
import org.zenritec.plugin.extension.PluginExtension;
import org.zenritec.plugin.extension.resources.AbstractWebStaticResourceExtension;
import org.zenritec.plugin.extension.resources.WebFluxStaticResourceExtension;
import org.zenritec.plugin.extension.resources.WebMvcStaticResourceExtension;
import org.zenritec.plugin.integration.application.DefaultPluginApplication;
import org.zenritec.plugin.integration.application.PluginApplication;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

/**
 * Both conditions must hold. A missing spring.plugin.enabled counts as not "true", so nothing in
 * this class, nested ones included, is registered.
 */
@SpringBootConfiguration
@ConditionalOnProperty(value = {"spring.plugin.enabled"}, havingValue = "true")
@ConditionalOnClass(value = {RuntimeMode.class, Caller.class, ExtensionInitializer.class})
public class PluginAutoConfiguration {

    // ignoreInvalidFields makes a spring.plugin.* value that cannot be converted get skipped
    // instead of failing the binding. A user-defined bean of this type replaces this one entirely.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.plugin", ignoreInvalidFields = true)
    protected PluginIntegrationProperties pluginIntegrationProperties() {
        return new PluginIntegrationProperties();
    }

    // Active only in servlet applications, so at most one of the three nested variants contributes
    // pluginApplication in a given context.
    @SpringBootConfiguration
    @ConditionalOnWebApplication(type = Type.SERVLET)
    @ConditionalOnProperty(value = {"spring.plugin.enabled"}, havingValue = "true")
    @ConditionalOnClass(value = {RuntimeMode.class, Caller.class, ExtensionInitializer.class})
    protected static class ServeletPluginAutoConfiguration {

        // @ConditionalOnMissingBean checks the return type, so an existing
        // DefaultPluginApplication bean suppresses this method.
        @Bean
        @ConditionalOnMissingBean
        protected DefaultPluginApplication pluginApplication(ObjectProvider<List<PluginExtension>> pluginExtensionProvider) {
            final DefaultPluginApplication pluginApplication = new DefaultPluginApplication(ExtensionWebMvcFactory.getInstance());
            // getIfAvailable returns null when no List<PluginExtension> can be resolved. The
            // helper receives that value unchanged and guards it before looping.
            addStaticResourceExtension(pluginApplication, pluginExtensionProvider.getIfAvailable());
            return pluginApplication;
        }

        // Copies the user extensions in list order first, then appends the static-resource
        // extension, so the static-resource extension is always registered last.
        private static void addStaticResourceExtension(PluginApplication pluginApplication, List<PluginExtension> pluginExtensions) {
            if (CollUtil.isNotEmptyColl(pluginExtensions)) {
                for (PluginExtension ext : pluginExtensions) {
                    pluginApplication.addExtension(ext);
                }
            }

            // Registered even when no user extensions exist. The "plugin-web" prefix and a
            // Cache-Control: no-cache policy are fixed here and cannot be configured.
            final AbstractWebStaticResourceExtension staticResourceExtension = new WebMvcStaticResourceExtension();
            staticResourceExtension.setPathPrefix("plugin-web");
            staticResourceExtension.setCacheControl(CacheControl.noCache());
            pluginApplication.addExtension(staticResourceExtension);
        }
    }

    // Mirrors the servlet variant for reactive applications; only the extension factory and the
    // static-resource class differ.
    @SpringBootConfiguration
    @ConditionalOnWebApplication(type = Type.REACTIVE)
    @ConditionalOnProperty(value = {"spring.plugin.enabled"}, havingValue = "true")
    @ConditionalOnClass(value = {RuntimeMode.class, Caller.class, ExtensionInitializer.class})
    protected static class ReactivePluginAutoConfiguration {

        @Bean
        @ConditionalOnMissingBean
        protected DefaultPluginApplication pluginApplication(ObjectProvider<List<PluginExtension>> pluginExtensionProvider) {
            final DefaultPluginApplication pluginApplication =
                    new DefaultPluginApplication(ExtensionWebFluxFactory.getInstance());
            // A null or empty extension list still leads to the WebFlux static-resource extension
            // being added.
            addStaticResourceExtension(pluginApplication, pluginExtensionProvider.getIfAvailable());
            return pluginApplication;
        }

        private static void addStaticResourceExtension(PluginApplication pluginApplication, List<PluginExtension> pluginExtensions) {
            if (CollUtil.isNotEmptyColl(pluginExtensions)) {
                for (PluginExtension ext : pluginExtensions) {
                    pluginApplication.addExtension(ext);
                }
            }

            // WebFluxStaticResourceExtension is used here, so that the extension type matches the
            // WebFlux factory passed to the application.
            final AbstractWebStaticResourceExtension staticResourceExtension = new WebFluxStaticResourceExtension();
            staticResourceExtension.setPathPrefix("plugin-web");
            staticResourceExtension.setCacheControl(CacheControl.noCache());
            pluginApplication.addExtension(staticResourceExtension);
        }

    }

    // Covers applications that are neither servlet nor reactive, where serving static resources
    // does not apply.
    @SpringBootConfiguration
    @ConditionalOnNotWebApplication
    @ConditionalOnProperty(value = {"spring.plugin.enabled"}, havingValue = "true")
    @ConditionalOnClass(value = {RuntimeMode.class, Caller.class, ExtensionInitializer.class})
    protected static class NonWebPluginAutoConfiguration {

        // Declared as PluginApplication, so any existing PluginApplication bean suppresses this
        // method, not just a DefaultPluginApplication.
        @Bean
        @ConditionalOnMissingBean
        protected PluginApplication pluginApplication(ObjectProvider<List<PluginExtension>> pluginExtensionProvider) {
            final DefaultPluginApplication pluginApplication =
                    new DefaultPluginApplication(ExtensionNonWebFactory.getInstance());
            // Only user extensions are added here; no static-resource extension follows in the
            // non-web case.
            List<PluginExtension> pluginExtensions = pluginExtensionProvider.getIfAvailable();
            if (CollUtil.isNotEmptyColl(pluginExtensions)) {
                for (PluginExtension ext : pluginExtensions) {
                    pluginApplication.addExtension(ext);
                }
            }
            return pluginApplication;
        }
    }

}
