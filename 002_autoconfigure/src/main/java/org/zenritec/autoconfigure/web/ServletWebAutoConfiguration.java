/*
 * Supplies default web and Excel operation beans for servlet applications that have
 * DispatcherServlet. The constructor takes Spring MVC's handler adapter and mapping by bean name
 * and stores them. Each factory method creates its template only when the application has not
 * declared a bean of that type.
 */
package org.zenritec.autoconfigure.web;

import javax.servlet.Servlet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication.Type;
import org.springframework.context.annotation.Bean;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.zenritec.commons.msoffice.excel.ExcelOperations;
import org.zenritec.commons.msoffice.excel.ServletExcelTemplate;
import org.zenritec.core.web.WebOperations;
import org.zenritec.core.web.servlet.ServletWebTemplate;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = Type.SERVLET)
@ConditionalOnClass({Servlet.class, DispatcherServlet.class})
public class ServletWebAutoConfiguration {

    /* 可选注入，容器中不存在对应 Bean 时为 null */
    private RequestMappingHandlerAdapter requestMappingHandlerAdapter;
    private RequestMappingHandlerMapping requestMappingHandlerMapping;

    // The qualifiers select by bean name, so another RequestMappingHandlerAdapter or
    // RequestMappingHandlerMapping registered under a different name is never injected here.
    public ServletWebAutoConfiguration(
            @Qualifier("requestMappingHandlerAdapter") @Autowired(required = false) RequestMappingHandlerAdapter requestMappingHandlerAdapter,
            @Qualifier("requestMappingHandlerMapping") @Autowired(required = false) RequestMappingHandlerMapping requestMappingHandlerMapping) {
        this.requestMappingHandlerAdapter = requestMappingHandlerAdapter;
        this.requestMappingHandlerMapping = requestMappingHandlerMapping;
    }

    // ServletWebTemplate becomes the WebOperations implementation unless the application declares
    // its own WebOperations bean.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass
    protected WebOperations webOperations() {
        return new ServletWebTemplate();
    }

    // The condition names the class as a string, so evaluating it never loads the Excel library.
    // ServletExcelTemplate is built only when that writer handler class can be found.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnClass(name = "com.alibaba.excel.write.handler.WriteHandler")
    protected ExcelOperations excelOperations() {
        return new ServletExcelTemplate();
    }
}
