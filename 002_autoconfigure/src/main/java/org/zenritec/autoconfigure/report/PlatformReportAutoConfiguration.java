/*
 * Registers the report properties beans and a UReport placeholder configurer backed by those
 * properties. It applies only when both report switches are on and the UReport and platform report
 * classes are present.
 */
package org.zenritec.autoconfigure.report;

import com.bstek.ureport.UReportPropertyPlaceholderConfigurer;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.annotation.Order;
import org.zenritec.autoconfigure.report.condition.ConditionalOnReportEnabled;
import org.zenritec.autoconfigure.ureport.condition.ConditionalOnUReportEnabled;
import org.zenritec.report.provider.PlatformReportPlaceholderProvider;

@Order
@SpringBootConfiguration
@ConditionalOnReportEnabled
@ConditionalOnUReportEnabled
@ConditionalOnClass(name = {"com.bstek.ureport.provider.report.ReportProvider",
    "org.zenritec.report.config.PlatformReportInfo"})
public class PlatformReportAutoConfiguration {

    // Binds platform.report.* into this object. ignoreInvalidFields makes values that fail to
    // convert get skipped rather than stopping startup.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "platform.report", ignoreInvalidFields = true)
    protected PlatformReportProperties platformReportProperties() {
        return new PlatformReportProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "platform.report.database.provider", ignoreInvalidFields = true)
    protected PlatformReportDatabaseProperties platformReportDatabaseProperties() {
        return new PlatformReportDatabaseProperties();
    }

    // Backs UReport's placeholder configurer with the bound report properties; a bean of this type
    // defined by the application takes its place.
    @Bean
    @ConditionalOnMissingBean
    protected UReportPropertyPlaceholderConfigurer uReportPropertyPlaceholderConfigurer(
        PlatformReportProperties platformReportProperties) {
        return new PlatformReportPlaceholderProvider(platformReportProperties);
    }
}
