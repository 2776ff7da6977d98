/*
 * Sets up MyBatis-Plus once MyBatis and its Spring bridge are on the classpath, running after
 * MyBatis-Plus's own auto-configuration. It reads settings from two objects bound to the
 * "mybatis-plus" prefix: the library's MybatisPlusProperties, whose type-enums package feeds the
 * enum customizer, and the local MyBatisPlusProperties bean, whose tenant mode, page limit,
 * overflow and join flags shape the interceptor chain. The chain holds an optional tenant
 * interceptor followed by a pagination interceptor. The pagination interceptor carries any
 * QueryInterceptor beans, sorted by their order.
 */
package org.zenritec.autoconfigure.mybatisplus;

import com.baomidou.mybatisplus.autoconfigure.MybatisPlusProperties;
import com.baomidou.mybatisplus.core.injector.ISqlInjector;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.TenantLineInnerInterceptor;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.springframework.core.annotation.Order;
import org.zenritec.sdk.toolkit.util.lang.ArrayUtil;
import org.zenritec.mybatisplus.injector.MyBatisPlusSqlInjector;
import org.zenritec.mybatisplus.interceptor.QueryInterceptor;
import org.zenritec.mybatisplus.plugin.MyBatisPlusPaginationInterceptor;

/**
 *
 * MyBatis Plus 自动装配加载
 *
 */
@SpringBootConfiguration
@ConditionalOnClass(name = { "org.apache.ibatis.session.SqlSessionFactory", "org.mybatis.spring.SqlSessionFactoryBean" })
// 兼容原生mybatis扫描配置
@AutoConfigureAfter(name = { "org.mybatis.spring.SqlSessionFactoryBean", "com.baomidou.mybatisplus.autoconfigure.MybatisPlusAutoConfiguration" })
public class MyBatisPlusAutoConfiguration {

    /**
     *
     * MP 配置
     */
    private MybatisPlusProperties mybatisPlusProperties;

    // Spring injects the library's properties bean through this single constructor and keeps it
    // for the customizer bean, which reads its type-enums package.
    public MyBatisPlusAutoConfiguration(MybatisPlusProperties mybatisPlusProperties){
        this.mybatisPlusProperties = mybatisPlusProperties;
    }

    /*************************************************************************************
     *
     * MyBatisPlus 配置
     *
     **********************************************************************************/

    @Bean
    @ConfigurationProperties(prefix = "mybatis-plus", ignoreInvalidFields = true)
    protected MyBatisPlusProperties myBatisPlusProperties(){
        // Binds to the same "mybatis-plus" prefix as the library's properties, so both objects
        // read the same keys. Because invalid fields are ignored, a value of the wrong type is
        // skipped instead of failing startup.
        return new MyBatisPlusProperties();
    }

    /**
     *
     * MyBatis Plus Injector
     *
     */
    @Bean
    @ConditionalOnMissingBean(ISqlInjector.class)
    protected ISqlInjector sqlInjector(){
        // Registered only when no ISqlInjector bean exists yet, so an application-defined injector
        // replaces this one.
        return new MyBatisPlusSqlInjector();
    }

    /**
     *
     * Mybatis Plus SmartEnum 映射器
     */
    @Bean
    @Order(Ordered.HIGHEST_PRECEDENCE)
    @ConditionalOnProperty(value = "mybatis-plus.smart-enum", havingValue = "true", matchIfMissing = true)
    protected MyBatisPlusSqlSessionFactoryCustomizer myBatisPlusSqlSessionFactoryCustomizer(SqlSessionFactory sqlSessionFactory, ApplicationContext applicationContext){
        // Created unless "mybatis-plus.smart-enum" is set to something other than "true"; a
        // missing key counts as enabled. The enum package comes from the library's properties, not
        // from the local bean.
        return new MyBatisPlusSqlSessionFactoryCustomizer(mybatisPlusProperties.getTypeEnumsPackage(), sqlSessionFactory,
                applicationContext);
    }

    /**
     *
     * MyBatis Plus 插件, 注册顺序：租户插件 > 分页器
     */
    @Bean
    @ConditionalOnMissingBean(MybatisPlusInterceptor.class)
    public MybatisPlusInterceptor mybatisPlusInterceptor(ObjectProvider<QueryInterceptor[]> queryInterceptors,
        ObjectProvider<TenantLineInnerInterceptor> tenantLineInnerInterceptorProvider, MyBatisPlusProperties myBatisPlusProperties){
        // create MybatisPlusInterceptor
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // 租户插件
        if (myBatisPlusProperties.isTenantMode()){
            // getIfAvailable returns null when no tenant interceptor bean is defined.
            TenantLineInnerInterceptor tenantLineInnerInterceptor = tenantLineInnerInterceptorProvider.getIfAvailable();
            // With tenant mode on but no tenant bean, nothing is added, and the chain holds only
            // the pagination interceptor.
            if (null != tenantLineInnerInterceptor){
                // Added before the pagination interceptor, which is always appended last, so the
                // tenant step comes first in the chain.
                interceptor.addInnerInterceptor(tenantLineInnerInterceptor);
            }
        }
        // create MyBatisPlusPaginationInterceptor
        MyBatisPlusPaginationInterceptor paginationInterceptor = new MyBatisPlusPaginationInterceptor();
        // query interceptor
        QueryInterceptor[] queryInterceptorArray = queryInterceptors.getIfAvailable();
        // A null or empty array skips this block and leaves the pagination interceptor without
        // query interceptors.
        if (ArrayUtil.isNotEmptyArray(queryInterceptorArray)){
            // Sorts in place by @Order or Ordered, lowest value first. For example, @Order(1) runs
            // before @Order(5), and unordered beans go last.
            AnnotationAwareOrderComparator.sort(queryInterceptorArray);
            // The array passed here is the sorted one, so the pagination interceptor receives them
            // in that order.
            paginationInterceptor.setQueryInterceptors(queryInterceptorArray);
        }
        // max limit
        paginationInterceptor.setMaxLimit(myBatisPlusProperties.getPageLimit());
        // overflow, 溢出总页数后是否进行处理
        paginationInterceptor.setOverflow(myBatisPlusProperties.isOverflow());
        // optimize join
        paginationInterceptor.setOptimizeJoin(myBatisPlusProperties.isOptimizeJoin());
        // add inner interceptor
        interceptor.addInnerInterceptor(paginationInterceptor);
        // return MybatisPlusInterceptor
        return interceptor;
    }

}
