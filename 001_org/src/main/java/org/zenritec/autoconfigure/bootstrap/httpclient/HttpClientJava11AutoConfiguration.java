/*
 * Registers a java.net.http.HttpClient.Builder bean when spring.http.client.http2client.enabled is
 * "true" and the HttpClient class is present. The builder method takes the factory as a parameter,
 * so the factory bean is resolved first. Either bean can be replaced by a user-defined bean of the
 * same type.
 */
package org.zenritec.autoconfigure.bootstrap.httpclient;

import java.net.http.HttpClient;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.zenritec.core.httpclient.http2client.DefaultHttp2ClientFactory;
import org.zenritec.core.httpclient.http2client.Http2ClientFactory;

@SpringBootConfiguration
public class HttpClientJava11AutoConfiguration {
    @SpringBootConfiguration
    @ConditionalOnProperty(name = "spring.http.client.http2client.enabled", havingValue = "true")
    @ConditionalOnClass(HttpClient.class)
    static class Http2ClientConfiguration {
        /**
         * Takes the factory as the type the factory bean below is declared as, so that it also takes
         * a user-supplied factory.
         */
        @ConditionalOnMissingBean
        @Bean
        protected HttpClient.Builder http2ClientBuilder(Http2ClientFactory http2ClientFactory) {
            // The factory's createBuilder result is unwrapped with getBuilder, and the plain JDK
            // builder becomes the bean.
            return http2ClientFactory.createBuilder().getBuilder();
        }

        @ConditionalOnMissingBean
        @Bean
        protected Http2ClientFactory http2ClientFactory() {
            // Used only when no other Http2ClientFactory bean exists.
            return new DefaultHttp2ClientFactory();
        }
    }
}
