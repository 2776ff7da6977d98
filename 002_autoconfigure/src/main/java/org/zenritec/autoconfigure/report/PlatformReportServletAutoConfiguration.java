/*
 * Mounts the UReport console servlet in servlet web applications when reports are enabled and the
 * UReport console and platform report classes are present. It runs after the UReport console
 * action auto-configuration, so a bean named registrationBean created there is already visible to
 * the missing-bean check below.
 */
package org.zenritec.autoconfigure.report;

import com.bstek.ureport.console.UReportServlet;

import javax.servlet.Servlet;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.report.condition.ConditionalOnReportEnabled;

@SpringBootConfiguration
@ConditionalOnReportEnabled
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
@ConditionalOnClass(name = {"com.bstek.ureport.provider.report.ReportProvider",
    "org.zenritec.report.config.PlatformReportInfo",
    "com.bstek.ureport.console.BaseServletAction"})
@AutoConfigureAfter(name = "org.zenritec.autoconfigure.ureport.UReportConsoleServletActionAutoConfiguration")
public class PlatformReportServletAutoConfiguration {

    // Registers unless the UReport servlet console (or the application) already registered its own.
    @Bean
    @ConditionalOnMissingBean(name = "registrationBean")
    protected ServletRegistrationBean<Servlet> registrationBean() {
        return new ServletRegistrationBean<>(new UReportServlet(), "/ureport/*");
    }
}
