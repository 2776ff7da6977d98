/*
 * Registers a page-argument resolver for reactive (WebFlux) web applications that have MyBatis and
 * its Spring bridge available. It runs after the main MyBatis-Plus configuration, and WebFlux
 * calls configureArgumentResolvers while it builds its handler adapter.
 */
package org.zenritec.autoconfigure.mybatisplus;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.web.reactive.config.WebFluxConfigurer;
import org.springframework.web.reactive.result.method.annotation.ArgumentResolverConfigurer;
import org.zenritec.mybatisplus.web.WebFluxPageArgumentResolver;

/**
 * Webflux 请求参数解析加载
 *
 */
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@AutoConfigureAfter(MyBatisPlusAutoConfiguration.class)
@ConditionalOnClass(name = { "org.apache.ibatis.session.SqlSessionFactory", "org.mybatis.spring.SqlSessionFactoryBean" })
public class MybatisPlusWebFluxAutoConfiguration implements WebFluxConfigurer {

    /**
     *
     * Page Query 参数解析器
     */
    @Override
    public void configureArgumentResolvers(ArgumentResolverConfigurer configurer){
        // Each call adds a new resolver instance as a custom resolver, so page parameters in
        // controller method signatures are resolved by it.
        configurer.addCustomResolver(new WebFluxPageArgumentResolver());
    }

}
