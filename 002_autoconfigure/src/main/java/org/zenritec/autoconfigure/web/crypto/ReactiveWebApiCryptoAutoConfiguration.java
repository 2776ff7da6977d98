/*
 * Wires API encryption into a WebFlux application when platform.api.crypto.enabled is "true" and
 * PlatformApiCryptoInfo is on the classpath. The injected PlatformApiCryptoProperties goes into
 * three crypto components. The first is a custom argument resolver registered through the
 * WebFluxConfigurer callback. The other two are request and response body beans, which take their
 * codecs from the ServerCodecConfigurer: readers for decryption and writers for encryption.
 */
package org.zenritec.autoconfigure.web.crypto;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.accept.RequestedContentTypeResolver;
import org.springframework.web.reactive.config.WebFluxConfigurer;
import org.springframework.web.reactive.result.method.annotation.ArgumentResolverConfigurer;
import org.zenritec.autoconfigure.web.PlatformApiCryptoProperties;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.reactive.ApiDecryptParamResolver;
import org.zenritec.core.web.remote.crypto.core.reactive.ApiDecryptRequestBodyAdvice;
import org.zenritec.core.web.remote.crypto.core.reactive.ApiEncryptResponseBodyAdvice;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@ConditionalOnClass({ PlatformApiCryptoInfo.class })
@ConditionalOnProperty(value = "platform.api.crypto.enabled", havingValue = "true")
public class ReactiveWebApiCryptoAutoConfiguration implements WebFluxConfigurer {

    private final PlatformApiCryptoProperties platformApiCryptoProperties;

    // Constructor injection needs a PlatformApiCryptoProperties bean.
    // WebApiCryptoAutoConfiguration supplies one under the same property and class conditions,
    // unless a bean of that type already exists.
    public ReactiveWebApiCryptoAutoConfiguration(final PlatformApiCryptoProperties platformApiCryptoProperties) {
        this.platformApiCryptoProperties = platformApiCryptoProperties;
    }

    /**
     * 配置参数解析.
     *
     * @param configurer configurer
     */
    @Override
    public void configureArgumentResolvers(final ArgumentResolverConfigurer configurer) {
        // A new resolver is created on each callback, and every one shares the single properties
        // instance held by this configuration.
        configurer.addCustomResolver(new ApiDecryptParamResolver(this.platformApiCryptoProperties));
    }

    /**
     * 请求参数解密.
     */
    @Bean
    @ConditionalOnMissingBean
    protected ApiDecryptRequestBodyAdvice apiDecryptRequestBodyAdvice(final ServerCodecConfigurer serverCodecConfigurer) {
        // Only the readers are passed, because this advice handles incoming bodies.
        // @ConditionalOnMissingBean lets an application-defined ApiDecryptRequestBodyAdvice
        // replace this one.
        return new ApiDecryptRequestBodyAdvice(serverCodecConfigurer.getReaders(), this.platformApiCryptoProperties);
    }

    /**
     * 返回结果加密.
     */
    @Bean
    @ConditionalOnMissingBean
    protected ApiEncryptResponseBodyAdvice apiEncryptResponseBodyAdvice(final RequestedContentTypeResolver requestedContentTypeResolver,
                                                                        final ServerCodecConfigurer serverCodecConfigurer) {
        // Unlike the decrypt advice, this one also receives the RequestedContentTypeResolver along
        // with the writers. A custom bean of the same type takes the place of this one.
        return new ApiEncryptResponseBodyAdvice(serverCodecConfigurer.getWriters(), requestedContentTypeResolver, this.platformApiCryptoProperties);
    }

}
