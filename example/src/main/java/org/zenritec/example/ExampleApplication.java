/*
 * The host application: a plain Spring Boot application that loads the library's
 * auto-configurations from its class path, turns on the platform's HTTP proxy server
 * (which still waits for server.proxy.enabled=true) and its Feign consumers (which wait for
 * feign.enabled=true); its RestTemplate, which gives way to the one over the JDK HTTP client when
 * spring.rest-template.http2client.enabled=true, takes the load balancer's interceptor when the
 * load balancer is on. Spring Boot makes the RestTemplateBuilder in servlet applications alone.
 */
package org.zenritec.example;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;
import org.zenritec.autoconfigure.feign.annotation.EnableFeignConsumers;
import org.zenritec.autoconfigure.server.proxy.EnableProxyServer;

@SpringBootApplication
@EnableProxyServer
@EnableFeignConsumers(basePackages = "org.zenritec.example.consumer")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    @ConditionalOnProperty(name = "spring.rest-template.http2client.enabled", havingValue = "false", matchIfMissing = true)
    public RestTemplate exampleRestTemplate(ObjectProvider<RestTemplateBuilder> builder) {
        return builder.getIfAvailable(RestTemplateBuilder::new).build();
    }
}
