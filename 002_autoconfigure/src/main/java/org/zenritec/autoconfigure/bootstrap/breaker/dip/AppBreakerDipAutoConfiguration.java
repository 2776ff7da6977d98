/*
 * Registers the dip beans when spring.bootstrap.breaker.dip.enabled is true, picking a servlet or
 * reactive variant by the kind of web application. Each variant builds a dip service marked
 * @AppRefreshScope from AppRoutingDipProperties, then hands that service and AppInstanceOps to the
 * request hook of its stack. The servlet variant hooks a Spring MVC handler interceptor in through
 * addInterceptors. The reactive variant only exposes an AppDipWebFilter bean.
 */
package org.zenritec.autoconfigure.bootstrap.breaker.dip;

import javax.annotation.Resource;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnBreakerDipEnabled;
import org.zenritec.core.application.AppInstanceOps;
import org.zenritec.core.bootstrap.breaker.dip.reactive.AppDipWebFilter;
import org.zenritec.core.bootstrap.breaker.dip.reactive.ReactiveAppDipService;
import org.zenritec.core.bootstrap.breaker.dip.servlet.AppDipHandlerInterceptor;
import org.zenritec.core.bootstrap.breaker.dip.servlet.ServletAppDipService;
import org.zenritec.core.context.config.annotation.AppRefreshScope;

@SpringBootConfiguration
@ConditionalOnBreakerDipEnabled
@EnableConfigurationProperties(value = {AppRoutingDipProperties.class})
public class AppBreakerDipAutoConfiguration {

    public AppBreakerDipAutoConfiguration() {
    }


    // A web application is either servlet or reactive, so at most one of the two nested
    // configurations applies.
    @SpringBootConfiguration
    @ConditionalOnBreakerDipEnabled
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
    protected static class ServletDipConfiguration
                    implements WebMvcConfigurer,
                    Ordered {

        @Resource
        private AppDipHandlerInterceptor appDipHandlerInterceptor;

        public ServletDipConfiguration() {
        }


        @Bean
        @AppRefreshScope
        protected ServletAppDipService servletAppDipService(AppRoutingDipProperties appRoutingDipProperties) {
            // The interceptor below receives this bean as its service, so both share the same
            // bound dip properties.
            return new ServletAppDipService(appRoutingDipProperties);
        }

        @Bean
        protected AppDipHandlerInterceptor dipHandlerInterceptor(ServletAppDipService appDipService,
                        AppInstanceOps appInstanceOps) {
            // The AppInstanceOps bean must exist somewhere else in the context, or startup fails
            // for lack of a dependency.
            return new AppDipHandlerInterceptor(appDipService, appInstanceOps);
        }

        @Override
        public void addInterceptors(InterceptorRegistry registry) {
            // No path patterns are added, so the interceptor applies to every request handled by
            // MVC.
            registry.addInterceptor(appDipHandlerInterceptor);
        }

        @Override
        public int getOrder() {
            // Injected WebMvcConfigurer lists are sorted by order, so lowest precedence makes this
            // configurer register after the ordered ones. Its interceptor therefore comes after
            // theirs in the chain.
            return Ordered.LOWEST_PRECEDENCE;
        }
    }


    // Has no registration callback, unlike the servlet variant. It relies on the reactive stack
    // picking up the filter bean from the context.
    @SpringBootConfiguration
    @ConditionalOnBreakerDipEnabled
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    protected static class ReactiveDipConfiguration {

        public ReactiveDipConfiguration() {
        }


        @Bean
        @AppRefreshScope
        protected ReactiveAppDipService reactiveAppDipService(AppRoutingDipProperties appRoutingDipProperties) {
            return new ReactiveAppDipService(appRoutingDipProperties);
        }

        @Bean
        protected AppDipWebFilter appDipWebFilter(ReactiveAppDipService appDipService, AppInstanceOps appInstanceOps) {
            // Same wiring as the servlet interceptor, using the reactive dip service.
            return new AppDipWebFilter(appDipService, appInstanceOps);
        }
    }

}
