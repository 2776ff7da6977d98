/*
 * Runs MyBatis-Plus on an embedded database together with the platform's own MyBatis-Plus
 * configuration. The tests cover paging through platform QueryInterceptor beans with a page-size
 * cap, enum type handlers registered on a SqlSessionFactory that MyBatis-Plus did not build, and
 * argument resolvers that bind IPage parameters for both MVC and WebFlux. Each run builds a fresh
 * context from the shared runner, so tables created in one test never reach another.
 */
package org.zenritec.autoconfigure.mybatisplus;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.baomidou.mybatisplus.annotation.EnumValue;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.handlers.MybatisEnumTypeHandler;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.core.toolkit.PluginUtils;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.data.web.config.SpringDataWebConfiguration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.zenritec.autoconfigure.FullyNamedRunners;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.mybatisplus.interceptor.QueryInterceptor;

class MyBatisPlusAutoConfigurationTest {

    /**
     * A generated database name gives each context its own embedded database, so every run can
     * create the book table again.
     */
    private final ApplicationContextRunner runner = FullyNamedRunners.runner()
            .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class,
                    com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration.class, MyBatisPlusAutoConfiguration.class))
            .withPropertyValues("spring.datasource.generate-unique-name=true");

    @Test
    void pagedSelectReturnsThePageAndTheTotalThroughTheQueryInterceptors() {
        // page-limit=3 caps any requested page size at 3 rows.
        runner.withUserConfiguration(Mappers.class).withPropertyValues("mybatis-plus.page-limit=3").run(context -> {
            JdbcTemplate jdbcTemplate = context.getBean(JdbcTemplate.class);
            // Book maps only id, so title is stored but never read back.
            jdbcTemplate.execute("CREATE TABLE book (id BIGINT PRIMARY KEY, title VARCHAR(20))");
            for (int i = 1; i <= 9; i++) {
                jdbcTemplate.update("INSERT INTO book VALUES (?, ?)", i, "t" + i);
            }
            // Asks for page 2 with 5 rows; the total of 8 rather than 9 shows that the count query
            // also passes through the interceptor.
            IPage<Book> page = context.getBean(BookMapper.class).selectPage(new Page<>(2, 5), null);
            // 8 rows left, pages cut to 3 rows: the second page holds ids 5, 6, 7
            assertThat(page.getTotal()).isEqualTo(8);
            // With the size capped to 3, the offset is 3 over 1, 3, 4, 5, 6, 7, 8, 9, which gives
            // 5, 6, 7; an uncapped size of 5 would have given 7, 8, 9.
            assertThat(page.getRecords()).extracting(Book::getId).containsExactly(5L, 6L, 7L);
        });
    }

    @Test
    void smartEnumRegistersMyBatisPlusEnumsOnAPlainSqlSessionFactory() {
        // A SqlSessionFactory built by hand makes MyBatis-Plus's own auto-configuration back off,
        // so only the platform customizer can register the enum handlers on it.
        runner.withBean(SqlSessionFactory.class,
                () -> new SqlSessionFactoryBuilder().build(new Configuration(new Environment("test", new JdbcTransactionFactory(), new DriverManagerDataSource()))))
                .withPropertyValues("mybatis-plus.type-enums-package=" + Status.class.getPackage().getName()).run(context -> {
                    Configuration configuration = context.getBean(SqlSessionFactory.class).getConfiguration();
                    // Status must map to MyBatis-Plus's enum handler, which stores the @EnumValue
                    // field.
                    assertThat(configuration.getTypeHandlerRegistry().getTypeHandler(Status.class)).isInstanceOf(MybatisEnumTypeHandler.class);
                });
        // With smart-enum off, the customizer bean is not created at all.
        runner.withPropertyValues("mybatis-plus.smart-enum=false").run(context -> assertThat(context).doesNotHaveBean(MyBatisPlusSqlSessionFactoryCustomizer.class));
    }

    /**
     * Both stacks bind only size from the query; the page number falls back to 1, so size=7
     * answers "1/7".
     */
    @Test
    void pageArgumentResolversTurnRequestParametersIntoAPage() {
        // Spring Data's projecting resolver, which claims every interface, first among the configurers
        WebTestSupport.servlet(MybatisPlusWebMvcAutoConfiguration.class).withBean(SpringDataWebConfiguration.class)
                .withUserConfiguration(PageController.class)
                .run(context -> WebTestSupport.mockMvc(context).perform(get("/page?size=7")).andExpect(content().string("1/7")));
        // The same controller under WebFlux, with the reactive resolver, must give "1/4".
        WebTestSupport.reactive(MybatisPlusWebFluxAutoConfiguration.class).withUserConfiguration(PageController.class)
                .run(context -> WebTestSupport.webTestClient(context).get().uri("/page?size=4").exchange().expectBody(String.class)
                        .isEqualTo("1/4"));
    }

    @RestController
    static class PageController {

        /**
         * IPage is an interface, so only a registered argument resolver can build this parameter.
         */
        @GetMapping("/page")
        String page(IPage<?> page) {
            return page.getCurrent() + "/" + page.getSize();
        }
    }

    /**
     * With BaseMapper as the marker, only interfaces that extend it in BookMapper's package become
     * mappers.
     */
    @MapperScan(basePackageClasses = BookMapper.class, markerInterface = BaseMapper.class)
    static class Mappers {

        // hides book 2 from every select
        @Bean
        QueryInterceptor hideHidden() {
            // Wraps the original SQL in a subquery aliased b and filters on id; writing through
            // mpBoundSql changes the SQL that actually runs, count queries included.
            return (executor, ms, parameter, rowBounds, resultHandler, boundSql) -> PluginUtils.mpBoundSql(boundSql)
                    .sql("SELECT * FROM (" + boundSql.getSql() + ") b WHERE id <> 2");
        }
    }

    public interface BookMapper extends BaseMapper<Book> {
    }

    /**
     * Entity for the book table created in the paging test.
     */
    @TableName("book")
    public static class Book {

        private Long id;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }

    public enum Status {
        ON(1), OFF(0);

        @EnumValue
        private final int code;

        Status(int code) {
            this.code = code;
        }
    }
}
