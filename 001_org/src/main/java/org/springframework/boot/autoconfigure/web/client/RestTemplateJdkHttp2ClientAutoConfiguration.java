/*
 * Builds a RestTemplate over the JDK's java.net.http.HttpClient, but only when
 * spring.rest-template.http2client.enabled is "true", the HttpClient class is on the classpath,
 * Spring Cloud's RefreshScope class is absent and the bootstrap condition annotation matches. The
 * properties bean bound under spring.rest-template.http2client is injected into restTemplate. That
 * bean supplies the connect timeout, redirect policy, HTTP version, optional priority, read
 * timeout and logging level.
 */
package org.springframework.boot.autoconfigure.web.client;

import java.net.http.HttpClient;
import java.util.Optional;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.http.client.JdkHttp2ClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.client.logger.RestTemplateLoggingInterceptor;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.core.context.config.annotation.AppRefreshScope;

/**
 * {@link RestTemplate}使用Java11引入的标准http2客户端时的自动配置
 *
 * <ol>
 *     <li>需要应用配置<code>spring.rest-template.http2client.enabled=true</code></li>
 *     <li>注：如果是基于<code>spring-cloud-context</code>，则该配置不生效</li>
 * </ol>
 */
@SpringBootConfiguration
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnClass(HttpClient.class)
@ConditionalOnMissingClass("org.springframework.cloud.context.config.annotation.RefreshScope")
@ConditionalOnProperty(name = "spring.rest-template.http2client.enabled", havingValue = "true")
public class RestTemplateJdkHttp2ClientAutoConfiguration {
    /**
     * A user-defined RestTemplateJdkHttp2ClientProperties bean replaces this one. Fields are bound
     * from the spring.rest-template.http2client prefix.
     */
    @ConditionalOnMissingBean
    @AppRefreshScope
    @Bean
    @ConfigurationProperties("spring.rest-template.http2client")
    protected RestTemplateJdkHttp2ClientProperties restTemplateJdkHttp2ClientProperties() {
        return new RestTemplateJdkHttp2ClientProperties();
    }

    /**
     * This method has no ConditionalOnMissingBean, so it defines a RestTemplate whenever this
     * configuration applies. A single HttpClient is built here and shared by every request factory
     * the supplier below creates.
     */
    @Bean
    protected RestTemplate restTemplate(final RestTemplateJdkHttp2ClientProperties properties,
                                        final ObjectProvider<RestTemplateBuilder> builderProvider) {
        @SuppressWarnings("PMD.CloseResource")
        final HttpClient.Builder builder = HttpClient
            .newBuilder()
            .connectTimeout(properties.getConnectionTimeout())
            .followRedirects(properties.getRedirect())
            .version(properties.getHttpVersion());
        // The priority is applied only when one is configured, so an unset value is never unboxed
        // into the builder's int argument. The JDK builder rejects priorities outside 1 to 256
        // with IllegalArgumentException.
        Optional.ofNullable(properties.getHttp2Priority()).ifPresent(p -> builder.priority(p));
        final HttpClient httpClient = builder.build();
        // A RestTemplateBuilder bean is used if one exists; otherwise a default builder is
        // created. Calling interceptors(...) replaces any interceptors that builder already
        // carried with the single logging interceptor.
        return builderProvider
            .getIfAvailable(() -> new RestTemplateBuilder())
            .requestFactory(() -> new JdkHttp2ClientHttpRequestFactory(httpClient, properties.getReadTimeout()))
            .interceptors(new RestTemplateLoggingInterceptor(properties.getLevel()))
            .build();
    }
}
