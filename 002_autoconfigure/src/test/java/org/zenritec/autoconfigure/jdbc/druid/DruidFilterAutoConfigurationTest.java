/*
 * Checks that DruidFilterAutoConfiguration adds Druid proxy filters only when their properties ask
 * for them, and that the filters act on real statements. Without properties the data source has no
 * filters. With slf4j, stat and wall enabled and table drops disallowed, a CREATE runs and is
 * counted while a DROP is refused.
 */
package org.zenritec.autoconfigure.jdbc.druid;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.druid.filter.logging.Slf4jLogFilter;
import com.alibaba.druid.filter.stat.StatFilter;
import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure;
import com.alibaba.druid.wall.WallFilter;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.jdbc.core.JdbcTemplate;
import org.zenritec.autoconfigure.FullyNamedRunners;

class DruidFilterAutoConfigurationTest {

    /**
     * Each run uses a fresh in-memory H2 database named "druid".
     */
    private final ApplicationContextRunner runner = FullyNamedRunners.runner()
            .withConfiguration(AutoConfigurations.of(DruidDataSourceAutoConfigure.class, DataSourceAutoConfiguration.class,
                    JdbcTemplateAutoConfiguration.class, DruidFilterAutoConfiguration.class))
            .withPropertyValues("spring.datasource.url=jdbc:h2:mem:druid");

    @Test
    void filtersGuardAndCountTheStatementsOfTheDruidDataSource() {
        // No filter properties are set, so the data source must have no proxy filters at all.
        runner.run(context -> assertThat(context.getBean(DruidDataSource.class).getProxyFilters()).isEmpty());
        // drop-table-allow=false makes the wall filter reject DROP TABLE while other statements
        // still pass.
        runner.withPropertyValues("spring.datasource.config.druid.filter.slf4j-enabled=true",
                        "spring.datasource.config.druid.filter.stat-enabled=true", "spring.datasource.config.druid.filter.wall-enabled=true",
                        "spring.datasource.config.druid.filter.wall-config.drop-table-allow=false")
                .run(context -> {
                    DruidDataSource dataSource = context.getBean(DruidDataSource.class);
                    assertThat(dataSource.getProxyFilters()).hasAtLeastOneElementOfType(Slf4jLogFilter.class)
                            .hasAtLeastOneElementOfType(StatFilter.class).hasAtLeastOneElementOfType(WallFilter.class);
                    JdbcTemplate jdbcTemplate = context.getBean(JdbcTemplate.class);
                    jdbcTemplate.execute("CREATE TABLE t (id INT)");
                    // The wall filter raises the error before the statement reaches H2. Its
                    // message must contain "drop table not allow".
                    assertThatThrownBy(() -> jdbcTemplate.execute("DROP TABLE t")).hasMessageContaining("drop table not allow");
                    // The stat filter keys its map by the SQL text as executed, so the exact
                    // CREATE string must appear as a key.
                    assertThat(dataSource.getDataSourceStat().getSqlStatMap()).containsKey("CREATE TABLE t (id INT)");
                });
    }
}
