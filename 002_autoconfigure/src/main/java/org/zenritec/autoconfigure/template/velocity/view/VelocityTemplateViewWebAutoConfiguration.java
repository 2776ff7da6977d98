/*
 * Groups three nested configurations that provide Velocity view support for the kind of
 * application running. Outside the web it builds a plain engine factory bean. For servlet or
 * reactive web apps it builds a configurer, exposes the configurer's engine as a bean and adds a
 * view resolver; the servlet case also adds a resource URL encoding filter. Each nested class
 * repeats the Velocity-enabled and view-enabled checks. Each extends
 * AbstractVelocityViewConfiguration, so the loader path, file-system preference and encodings come
 * from VelocityTemplateViewProperties. The web configurers receive the engine held by the
 * VelocityTemplateEngine bean instead of creating one here.
 */
package org.zenritec.autoconfigure.template.velocity.view;

import java.io.IOException;

import javax.servlet.Servlet;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.tools.Toolbox;
import org.apache.velocity.tools.view.VelocityView;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnNotWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.ConditionalOnEnabledResourceChain;
import org.springframework.boot.autoconfigure.web.reactive.WebFluxAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.DispatcherHandler;
import org.springframework.web.servlet.resource.ResourceUrlEncodingFilter;
import org.zenritec.autoconfigure.template.velocity.condition.ConditionalOnVelocityTemplateEnabled;
import org.zenritec.template.velocity.VelocityTemplateEngine;
import org.zenritec.template.velocity.spring.ui.VelocityEngineFactory;
import org.zenritec.template.velocity.spring.ui.VelocityEngineFactoryBean;
import org.zenritec.template.velocity.spring.view.VelocityConfig;
import org.zenritec.template.velocity.spring.view.VelocityConfigurer;
import org.zenritec.template.velocity.spring.view.reactive.ReactiveVelocityConfigurer;
import org.zenritec.template.velocity.spring.view.reactive.ReactiveVelocityViewResolver;
import org.zenritec.template.velocity.spring.view.servlet.ServletVelocityViewResolver;

@SpringBootConfiguration
@ConditionalOnVelocityTemplateEnabled
@ConditionalOnClass({VelocityEngine.class, VelocityEngineFactory.class})
@ConditionalOnProperty(name = "spring.template.velocity.view.enabled", havingValue = "true")
public class VelocityTemplateViewWebAutoConfiguration {

    // Applies only to applications that are not web applications. It supplies a factory bean with
    // the view properties applied and no view resolver.
    @SpringBootConfiguration
    @ConditionalOnNotWebApplication
    @ConditionalOnVelocityTemplateEnabled
    @ConditionalOnProperty(name = "spring.template.velocity.view.enabled", havingValue = "true")
    protected static class VelocityNonWebConfiguration extends AbstractVelocityViewConfiguration {

        public VelocityNonWebConfiguration() {
        }

        @Bean
        @ConditionalOnMissingBean
        protected VelocityEngineFactoryBean velocityConfiguration(final VelocityTemplateViewProperties properties) {
            VelocityEngineFactoryBean velocityEngineFactoryBean = new VelocityEngineFactoryBean();
            this.applyProperties(velocityEngineFactoryBean, properties);
            return velocityEngineFactoryBean;
        }
    }

    // Requires a servlet web application plus the Servlet API and the Velocity Tools view classes
    // on the classpath.
    @SpringBootConfiguration
    @ConditionalOnVelocityTemplateEnabled
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
    @ConditionalOnClass({Servlet.class, Toolbox.class, VelocityView.class})
    @AutoConfigureAfter(WebMvcAutoConfiguration.class)
    @ConditionalOnProperty(name = "spring.template.velocity.view.enabled", havingValue = "true")
    protected static class VelocityWebServletConfiguration extends AbstractVelocityViewConfiguration {

        public VelocityWebServletConfiguration() {
        }

        @Bean
        @ConditionalOnMissingBean(VelocityConfig.class)
        protected VelocityConfigurer velocityConfigurer(
            final VelocityTemplateViewProperties properties,
            final ObjectProvider<VelocityTemplateEngine> velocityTemplateEngineProvider
        ) {
            VelocityTemplateEngine velocityTemplateEngine = velocityTemplateEngineProvider.getIfAvailable();

            VelocityConfigurer configurer = new VelocityConfigurer();
            // The configurer is handed the engine already held by the VelocityTemplateEngine bean.
            // applyProperties then adds the loader path, file-system preference and encodings.
            configurer.setVelocityEngine(velocityTemplateEngine.getVelocityEngine());
            this.applyProperties(configurer, properties);
            return configurer;
        }

        @Bean
        @ConditionalOnMissingBean
        protected VelocityEngine velocityEngine(final VelocityConfigurer configurer) throws VelocityException, IOException {
            return configurer.getVelocityEngine();
        }

        @Bean
        @ConditionalOnMissingBean(name = "velocityViewResolver")
        protected ServletVelocityViewResolver velocityViewResolver(final VelocityTemplateViewProperties properties) {
            ServletVelocityViewResolver resolver = new ServletVelocityViewResolver();
            // View-level settings are written onto the resolver by the properties object itself.
            properties.applyToViewResolver(resolver);
            return resolver;
        }

        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnEnabledResourceChain
        protected ResourceUrlEncodingFilter resourceUrlEncodingFilter() {
            return new ResourceUrlEncodingFilter();
        }
    }

    // Same shape as the servlet variant, but for reactive applications with WebFlux's
    // DispatcherHandler and Velocity Tools present. It builds a ReactiveVelocityConfigurer and
    // adds no encoding filter.
    @SpringBootConfiguration
    @ConditionalOnVelocityTemplateEnabled
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    @AutoConfigureAfter(WebFluxAutoConfiguration.class)
    @ConditionalOnClass({DispatcherHandler.class, Toolbox.class})
    @ConditionalOnProperty(name = "spring.template.velocity.view.enabled", havingValue = "true")
    protected class ReactiveVelocityViewConfiguration extends AbstractVelocityViewConfiguration {

        public ReactiveVelocityViewConfiguration() {
        }

        @Bean
        @ConditionalOnMissingBean(VelocityConfig.class)
        protected VelocityConfigurer velocityConfigurer(
            final VelocityTemplateViewProperties properties,
            final ObjectProvider<VelocityTemplateEngine> velocityTemplateEngineProvider
        ) {
            VelocityTemplateEngine velocityTemplateEngine = velocityTemplateEngineProvider.getIfAvailable();

            // The reactive subtype is returned under the base type, so it meets the same
            // VelocityConfigurer parameter that the engine bean below declares.
            VelocityConfigurer configurer = new ReactiveVelocityConfigurer();
            configurer.setVelocityEngine(velocityTemplateEngine.getVelocityEngine());
            this.applyProperties(configurer, properties);
            return configurer;
        }

        @Bean
        @ConditionalOnMissingBean
        protected VelocityEngine velocityEngine(final VelocityConfigurer configurer) throws VelocityException, IOException {
            return configurer.getVelocityEngine();
        }

        @Bean
        @ConditionalOnMissingBean(name = "velocityViewResolver")
        protected ReactiveVelocityViewResolver velocityViewResolver(final VelocityTemplateViewProperties properties) {
            ReactiveVelocityViewResolver resolver = new ReactiveVelocityViewResolver();
            properties.applyToViewResolver(resolver);
            return resolver;
        }
    }
}
