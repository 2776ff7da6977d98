/*
 * Replaces WebFlux's default multipart reader with one whose limits come from
 * spring.webflux.multipart properties. It applies to reactive applications that have the
 * Synchronoss multipart parser on the classpath. The whole class is skipped unless reactive
 * multipart is enabled. The static bean method binds ReactiveMultipartConfigProperties and the
 * constructor receives that bean. configureHttpMessageCodecs reads it when WebFlux builds its
 * codecs.
 */
package org.zenritec.autoconfigure.web;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.http.codec.HttpMessageReader;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.http.codec.multipart.MultipartHttpMessageReader;
import org.springframework.http.codec.multipart.SynchronossPartHttpMessageReader;
import org.springframework.web.reactive.DispatcherHandler;
import org.springframework.web.reactive.config.WebFluxConfigurer;
import org.springframework.web.server.WebHandler;
import org.synchronoss.cloud.nio.multipart.Multipart;
import org.zenritec.autoconfigure.web.condition.ConditionalOnReactiveMultipartEnabled;

@SpringBootConfiguration
@ConditionalOnReactiveMultipartEnabled
@ConditionalOnWebApplication(type = Type.REACTIVE)
@ConditionalOnClass({Multipart.class, HttpMessageReader.class, WebHandler.class, DispatcherHandler.class})
public class WebFluxMultipartAutoConfiguration implements WebFluxConfigurer {

    // Set once by the constructor and read only in configureHttpMessageCodecs. The values are
    // copied into the reader at that point, so later changes to the bean do not reach it.
    private ReactiveMultipartConfigProperties multipartConfigProperties;

    public WebFluxMultipartAutoConfiguration(ReactiveMultipartConfigProperties multipartConfigProperties) {
        this.multipartConfigProperties = multipartConfigProperties;
    }

    // Static, as this configuration is built with the bean it makes.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.webflux.multipart", ignoreInvalidFields = true)
    protected static ReactiveMultipartConfigProperties reactiveMultipartConfigProperties() {
        return new ReactiveMultipartConfigProperties();
    }

    @Override
    public void configureHttpMessageCodecs(ServerCodecConfigurer configurer) {
        // The part reader enforces the per-part limits. The outer MultipartHttpMessageReader
        // delegates to it and collects the parts by name.
        SynchronossPartHttpMessageReader partReader = new SynchronossPartHttpMessageReader();
        partReader.setMaxParts(this.multipartConfigProperties.getMaxParts());
        // The DataSize becomes a byte count; a null limit here would make toBytes throw
        // NullPointerException.
        partReader.setMaxDiskUsagePerPart(this.multipartConfigProperties.getMaxDiskUsagePerPart()
                                                                        .toBytes());
        partReader.setEnableLoggingRequestDetails(this.multipartConfigProperties.isEnableRequestLogging());
        // setMaxInMemorySize takes an int, so the long byte count is narrowed. For example, 256KB
        // gives 262144.
        partReader.setMaxInMemorySize(Long.valueOf(this.multipartConfigProperties.getMaxMemorySizePerPart()
                                                                                 .toBytes()).intValue());
        MultipartHttpMessageReader multipartReader = new MultipartHttpMessageReader(partReader);
        // Request-detail logging is set on both readers, so the outer reader logs in step with its
        // delegate.
        multipartReader.setEnableLoggingRequestDetails(this.multipartConfigProperties.isEnableRequestLogging());
        // Setting the reader through defaultCodecs replaces the multipart reader that WebFlux
        // would otherwise build with its default limits.
        configurer.defaultCodecs().multipartReader(multipartReader);
    }
}
