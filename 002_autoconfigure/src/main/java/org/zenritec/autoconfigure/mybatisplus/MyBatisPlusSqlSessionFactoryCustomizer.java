/*
 * When Spring initialises the bean, afterPropertiesSet scans the configured packages on the class
 * path and maps each MyBatis Plus enum it finds to MybatisEnumTypeHandler in the factory's
 * TypeHandlerRegistry. The handlers go into the already built factory's Configuration, so they
 * take effect without rebuilding the factory. Each class file found is read as metadata and then
 * loaded with the context's class loader, so every class in the packages gets loaded, not only the
 * enums.
 */
package org.zenritec.autoconfigure.mybatisplus;

import java.io.IOException;

import com.baomidou.mybatisplus.core.handlers.MybatisEnumTypeHandler;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * SmartEnum 映射器: 为 typeEnumsPackage 下的 MyBatis Plus 枚举 (IEnum / @EnumValue) 在已建好的 SqlSessionFactory 上
 * 注册 MybatisEnumTypeHandler, 原生 mybatis 的 SqlSessionFactory 亦然
 *
 */
public class MyBatisPlusSqlSessionFactoryCustomizer implements InitializingBean {

    private final String typeEnumsPackage;

    private final SqlSessionFactory sqlSessionFactory;

    private final ApplicationContext applicationContext;

    public MyBatisPlusSqlSessionFactoryCustomizer(String typeEnumsPackage, SqlSessionFactory sqlSessionFactory, ApplicationContext applicationContext) {
        this.typeEnumsPackage = typeEnumsPackage;
        this.sqlSessionFactory = sqlSessionFactory;
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterPropertiesSet() throws IOException {
        // A null, empty or blank setting skips the scan.
        if (!StringUtils.hasText(typeEnumsPackage)) {
            return;
        }
        TypeHandlerRegistry typeHandlerRegistry = sqlSessionFactory.getConfiguration().getTypeHandlerRegistry();
        MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(applicationContext);
        // Packages are split on commas, semicolons and whitespace, e.g. "a.b, c.d" scans a.b and
        // c.d.
        for (String packageName : StringUtils.tokenizeToStringArray(typeEnumsPackage, ",; \t\n")) {
            String pattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX + ClassUtils.convertClassNameToResourcePath(packageName) + "/**/*.class";
            for (Resource resource : applicationContext.getResources(pattern)) {
                String className = metadataReaderFactory.getMetadataReader(resource).getClassMetadata().getClassName();
                Class<?> type = ClassUtils.resolveClassName(className, applicationContext.getClassLoader());
                // Non-enum classes and other enums are skipped.
                if (type.isEnum() && MybatisEnumTypeHandler.isMpEnums(type)) {
                    typeHandlerRegistry.register(type, MybatisEnumTypeHandler.class);
                }
            }
        }
    }
}
