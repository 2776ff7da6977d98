package org.zenritec.autoconfigure.knife4j;

import com.github.xiaoymin.knife4j.core.extend.OpenApiExtendSetting;
import com.github.xiaoymin.knife4j.spring.extension.OpenApiExtensionResolver;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.zenritec.knife4j.spring.reactive.ReactiveSecurityBasicAuthFilter;

import springfox.documentation.swagger2.annotations.EnableSwagger2WebMvc;

/**
 * Active only in a web application with knife4j.enable set to "true" and all three listed classes
 * present; it declares no beans itself, and turns on the springfox documentation that Knife4j's own
 * configuration needs.
 */
@ConditionalOnWebApplication
@SpringBootConfiguration
@ConditionalOnProperty(name = "knife4j.enable", havingValue = "true")
@ConditionalOnClass({
    OpenApiExtendSetting.class,
    OpenApiExtensionResolver.class,
    ReactiveSecurityBasicAuthFilter.class
})
@EnableSwagger2WebMvc
public class Knife4jAutoConfiguration {
}
