/*
 * Hooks Sentinel into a reactive WebFlux application once the Sentinel config condition matches,
 * bootstrap is disabled and the Sentinel reactor classes are present. The view resolvers and codec
 * configurer given to the constructor build a ReactiveSentinelConfigurer. That configurer yields
 * the block request handler, the block exception handler and the WebFlux filter. After
 * construction, afterPropertiesSet installs whichever BlockRequestHandler bean is available into
 * WebFluxCallbackManager. The exception handler and the filter exist only while
 * sentinel.http.filter.enabled is true or unset.
 */
package org.zenritec.autoconfigure.sentinel.web;

import com.alibaba.csp.sentinel.Env;
import com.alibaba.csp.sentinel.adapter.reactor.SentinelReactorTransformer;
import com.alibaba.csp.sentinel.adapter.spring.webflux.SentinelWebFluxFilter;
import com.alibaba.csp.sentinel.adapter.spring.webflux.callback.BlockRequestHandler;
import com.alibaba.csp.sentinel.adapter.spring.webflux.callback.WebFluxCallbackManager;
import com.alibaba.csp.sentinel.adapter.spring.webflux.exception.SentinelBlockExceptionHandler;
import com.alibaba.csp.sentinel.annotation.aspectj.AbstractSentinelAspectSupport;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.result.view.ViewResolver;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.sentinel.condition.ConditionalOnSentinelConfigEnabled;
import org.zenritec.commons.logging.SmartSlf4jLoggerFactory;
import org.zenritec.sentinel.base.config.web.ReactiveSentinelConfigurer;
import org.zenritec.sentinel.base.model.SentinelRule;

@SpringBootConfiguration
@ConditionalOnSentinelConfigEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass(value = {
    Env.class,
    AbstractSentinelAspectSupport.class,
    SentinelReactorTransformer.class,
    SentinelRule.class
})
public class SentinelReactiveAutoConfiguration implements InitializingBean {

    private static final Logger log = SmartSlf4jLoggerFactory.getLogger(SentinelReactiveAutoConfiguration.class);

    private final List<ViewResolver> viewResolvers;
    private final ServerCodecConfigurer serverCodecConfigurer;
    // A provider, as the BlockRequestHandler may be the one that blockRequestHandler below makes
    // from this configuration; it is asked once the configuration is made.
    private ObjectProvider<BlockRequestHandler> blockRequestHandlerOptional;

    public SentinelReactiveAutoConfiguration(ObjectProvider<List<ViewResolver>> viewResolvers,
                                             ServerCodecConfigurer serverCodecConfigurer,
                                             ObjectProvider<BlockRequestHandler> blockRequestHandlerOptional) {
        // When no ViewResolver beans exist, getIfAvailable falls back to an empty list, so the
        // configurer gets an empty list instead of null.
        this.viewResolvers = viewResolvers.getIfAvailable(Collections::emptyList);
        // Unlike the two providers, this argument is required: without a ServerCodecConfigurer
        // bean this configuration cannot be created.
        this.serverCodecConfigurer = serverCodecConfigurer;
        this.blockRequestHandlerOptional = blockRequestHandlerOptional;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after construction, so the BlockRequestHandler (the application's, else the one
        // below) is installed globally before any request is handled.
        this.blockRequestHandlerOptional.ifAvailable(WebFluxCallbackManager::setBlockHandler);
    }

    @Bean
    @ConditionalOnMissingBean
    protected ReactiveSentinelConfigurer reactiveSentinelConfigurer() {
        // Built from the fields set in the constructor. The beans below all take this configurer,
        // so an application-defined one replaces it for each of them.
        return new ReactiveSentinelConfigurer(this.viewResolvers, this.serverCodecConfigurer);
    }

    @Bean
    @ConditionalOnMissingBean
    protected BlockRequestHandler blockRequestHandler(ReactiveSentinelConfigurer reactiveSentinelConfigurer) {
        // Used only when the application defines no BlockRequestHandler of its own.
        return reactiveSentinelConfigurer.blockRequestHandler();
    }

    @Bean
    @Order(-2)
    @ConditionalOnProperty(name = "sentinel.http.filter.enabled", havingValue = "true", matchIfMissing = true)
    protected SentinelBlockExceptionHandler sentinelBlockExceptionHandler(ReactiveSentinelConfigurer reactiveSentinelConfigurer) {
        return reactiveSentinelConfigurer.sentinelBlockExceptionHandler();
    }

    @Bean
    @Order(-1)
    @ConditionalOnProperty(name = "sentinel.http.filter.enabled", havingValue = "true", matchIfMissing = true)
    protected SentinelWebFluxFilter sentinelWebFluxFilter(ReactiveSentinelConfigurer reactiveSentinelConfigurer) {
        log.info("[Sentinel Starter] register Sentinel SentinelWebFluxFilter");
        return reactiveSentinelConfigurer.sentinelWebFluxFilter();
    }

}
