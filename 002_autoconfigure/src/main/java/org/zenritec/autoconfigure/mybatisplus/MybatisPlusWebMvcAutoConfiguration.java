/*
 * Registers a page-argument resolver for servlet (Spring MVC) web applications that have MyBatis
 * and its Spring bridge available, running after the main MyBatis-Plus configuration. Spring MVC
 * calls addArgumentResolvers while it assembles its custom resolvers.
 */
package org.zenritec.autoconfigure.mybatisplus;

import java.util.List;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.zenritec.mybatisplus.web.WebMvcPageArgumentResolver;

/**
 *
 * Web mvc 请求参数解析加载
 *
 */
@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@AutoConfigureAfter(MyBatisPlusAutoConfiguration.class)
@ConditionalOnClass(name = { "org.apache.ibatis.session.SqlSessionFactory", "org.mybatis.spring.SqlSessionFactoryBean" })
public class MybatisPlusWebMvcAutoConfiguration implements WebMvcConfigurer {


    /**
     *
     * Page Query 参数解析器; first, as Spring Data's projecting resolver claims every interface
     */
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers){
        // Inserting at index 0 puts the resolver ahead of any resolvers other configurers have
        // already placed in this list. Appending it at the end would leave those earlier resolvers
        // to be asked first.
        argumentResolvers.add(0, new WebMvcPageArgumentResolver());
    }

}
