/*
 * Registers optional Druid connection-pool filters as beans, each switched on by its own
 * "-enabled" property set to "true" and then filled from a matching property prefix. Defaults come
 * from a bundled properties file. The class needs both the Druid pool and the datasource config
 * class on the classpath, and an application bean of the same type replaces each generated one.
 */
package org.zenritec.autoconfigure.jdbc.druid;

import com.alibaba.druid.filter.logging.Slf4jLogFilter;
import com.alibaba.druid.filter.stat.StatFilter;
import com.alibaba.druid.wall.WallConfig;
import com.alibaba.druid.wall.WallFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.PropertySource;

/**
 * Properties loaded here rank below the application's own, so they can supply the enable switches
 * and settings, and the application can override them.
 */
@PropertySource("classpath:/META-INF/config/druid-filters.properties")
@ConditionalOnClass(name = {"org.zenritec.datasource.config.DataSourceConfigInfo", "com.alibaba.druid.pool.DruidDataSource"})
public class DruidFilterAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("spring.datasource.config.druid.filter.slf4j")
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.slf4j-enabled", havingValue = "true")
    protected Slf4jLogFilter slf4jLogFilter() {
        // Returned empty; Boot binds the slf4j prefix onto it after the method returns.
        return new Slf4jLogFilter();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("spring.datasource.config.druid.filter.stat")
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.stat-enabled", havingValue = "true")
    protected StatFilter statFilter() {
        return new StatFilter();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("spring.datasource.config.druid.filter.wall-config")
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.wall-enabled", havingValue = "true")
    protected WallConfig wallConfig() {
        // Shares the wall-enabled switch with wallFilter, so a WallConfig is there to inject
        // whenever the filter is built.
        return new WallConfig();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties("spring.datasource.config.druid.filter.wall")
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.wall-enabled", havingValue = "true")
    protected WallFilter wallFilter(WallConfig wallConfig) {
        WallFilter wallFilter = new WallFilter();
        // The config is set here, before property binding under the wall prefix runs on the
        // returned filter.
        wallFilter.setConfig(wallConfig);
        return wallFilter;
    }

}
