/*
 * Wires API encryption into a Spring MVC application when platform.api.crypto.enabled is "true"
 * and PlatformApiCryptoInfo is on the classpath. A single PlatformApiCryptoProperties instance,
 * injected through the constructor, is shared by three servlet-side components. The argument
 * resolver is added through WebMvcConfigurer. The request-decrypt and response-encrypt advices are
 * beans that an application can replace.
 */
package org.zenritec.autoconfigure.web.crypto;

import java.util.List;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.zenritec.autoconfigure.web.PlatformApiCryptoProperties;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.servlet.ApiDecryptParamResolver;
import org.zenritec.core.web.remote.crypto.core.servlet.ApiDecryptRequestBodyAdvice;
import org.zenritec.core.web.remote.crypto.core.servlet.ApiEncryptResponseBodyAdvice;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass({ PlatformApiCryptoInfo.class })
@ConditionalOnProperty(value = "platform.api.crypto.enabled", havingValue = "true")
public class ServletWebApiCryptoAutoConfiguration implements WebMvcConfigurer {

    private final PlatformApiCryptoProperties platformApiCryptoProperties;

    // Requires the PlatformApiCryptoProperties bean declared by WebApiCryptoAutoConfiguration
    // under the same conditions, or one defined by the application.
    public ServletWebApiCryptoAutoConfiguration(final PlatformApiCryptoProperties platformApiCryptoProperties) {
        this.platformApiCryptoProperties = platformApiCryptoProperties;
    }

    /**
     * 配置参数解析.
     *
     * @param argumentResolvers 解析列表
     */
    @Override
    public void addArgumentResolvers(final List<HandlerMethodArgumentResolver> argumentResolvers) {
        // Appending places this resolver after any resolvers already in the list that Spring MVC
        // passes in, so earlier entries in that list come before it.
        argumentResolvers.add(new ApiDecryptParamResolver(this.platformApiCryptoProperties));
    }

    /**
     * 请求参数解密.
     */
    @Bean
    @ConditionalOnMissingBean
    protected ApiDecryptRequestBodyAdvice apiDecryptRequestBodyAdvice() {
        // Unlike the reactive variant, the servlet advice takes no codecs, only the shared
        // properties.
        return new ApiDecryptRequestBodyAdvice(this.platformApiCryptoProperties);
    }

    /**
     * 返回结果加密.
     */
    @Bean
    @ConditionalOnMissingBean
    protected ApiEncryptResponseBodyAdvice apiEncryptResponseBodyAdvice() {
        // @ConditionalOnMissingBean skips this bean when the application already declares an
        // ApiEncryptResponseBodyAdvice.
        return new ApiEncryptResponseBodyAdvice(this.platformApiCryptoProperties);
    }

}
