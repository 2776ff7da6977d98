/*
 * Registers Druid JDBC filters as Spring beans, only when the DruidDataSource class is on the
 * classpath, with defaults loaded from druid-filters.properties. Each bean method takes its object
 * from the filter section of the injected DataSourceProperties. It registers that object only when
 * its enable property equals "true" and no bean of that type already exists. The wall filter is
 * wired to the WallConfig bean, and both are gated by the same wall-enabled property.
 */
package org.zenritec.autoconfigure.datasource.jdbc;

import com.alibaba.druid.filter.logging.Slf4jLogFilter;
import com.alibaba.druid.filter.stat.StatFilter;
import com.alibaba.druid.wall.WallConfig;
import com.alibaba.druid.wall.WallFilter;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.PropertySource;
import org.zenritec.autoconfigure.datasource.DataSourceProperties;

@SpringBootConfiguration
@PropertySource(value = "classpath:/META-INF/config/druid-filters.properties")
@ConditionalOnClass(name = "com.alibaba.druid.pool.DruidDataSource")
public class DruidFilterAutoConfiguration {

    /**
     * Set once through constructor injection and read by every bean method.
     */
    private DataSourceProperties dataSourceProperties;

    public DruidFilterAutoConfiguration(DataSourceProperties dataSourceProperties) {
        this.dataSourceProperties = dataSourceProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.slf4j-enabled", havingValue = "true")
    protected com.alibaba.druid.filter.logging.Slf4jLogFilter slf4jLogFilter() {
        return dataSourceProperties.getDurid().getFilter().getSlf4j();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.stat-enabled", havingValue = "true")
    protected com.alibaba.druid.filter.stat.StatFilter statFilter() {
        return dataSourceProperties.getDurid().getFilter().getStat();
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.wall-enabled", havingValue = "true")
    protected com.alibaba.druid.wall.WallConfig wallConfig() {
        return dataSourceProperties.getDurid().getFilter().getWallConfig();
    }

    /**
     * The wallConfig parameter may be a user-defined WallConfig bean, because the missing-bean
     * condition then skips wallConfig().
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = "spring.datasource.config.druid.filter.wall-enabled", havingValue = "true")
    protected com.alibaba.druid.wall.WallFilter wallFilter(final WallConfig wallConfig) {
        com.alibaba.druid.wall.WallFilter filter = dataSourceProperties.getDurid().getFilter().getWall();
        // This replaces any config the filter already held with the injected WallConfig bean, so
        // the filter uses that bean's rules.
        filter.setConfig(wallConfig);
        return filter;
    }
}
