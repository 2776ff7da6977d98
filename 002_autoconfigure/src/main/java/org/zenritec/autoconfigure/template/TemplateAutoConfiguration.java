/*
 * Registers two beans when TemplateService is on the classpath: a TemplateProperties bound from
 * spring.template.* and a TemplateServiceImpl built from it. The properties bean is first given
 * the application's environment type and then receives the bound values. The service copies the
 * cache, extension, localisation and production settings from those properties. It then collects
 * every TemplateEngine bean by bean name and derives a map from file extension to engine name. The
 * engines and this map are handed to the service together. Each bean backs off when the context
 * already holds one of its type.
 */
package org.zenritec.autoconfigure.template;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.sdk.toolkit.util.lang.ArrayUtil;
import org.zenritec.template.base.TemplateEngine;
import org.zenritec.template.base.TemplateService;
import org.zenritec.template.base.impl.TemplateServiceImpl;

@SpringBootConfiguration
@ConditionalOnClass({TemplateService.class})
public class TemplateAutoConfiguration {

    // @ConfigurationProperties on a @Bean method binds the prefixed values after this method
    // returns, so configuration is applied on top of the seeded env type. ignoreInvalidFields
    // skips values that fail conversion instead of failing startup.
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.template", ignoreInvalidFields = true)
    protected TemplateProperties templateProperties(final ApplicationInfoProperties applicationInfoProperties) {
        return new TemplateProperties().setAppEnvType(applicationInfoProperties.envType());
    }

    // The engines come through an ObjectProvider of a map, so Spring supplies the TemplateEngine
    // beans keyed by bean name.
    @Bean
    @ConditionalOnMissingBean
    protected TemplateService templateService(final ObjectProvider<Map<String, TemplateEngine>> templateEngineProvider,
                                              final TemplateProperties templateProperties) {
        TemplateServiceImpl service = new TemplateServiceImpl();
        service
            .setCacheEnabled(templateProperties.getCacheEnabled())
            .setDefaultExtension(templateProperties.getDefaultExtension())
            .setSearchExtensions(templateProperties.isSearchExtensions())
            .setSearchLocalizedTemplates(templateProperties.isSearchLocalizedTemplates())
            .setProductionMode(templateProperties.isProductionMode());

        //处理模板引擎
        Map<String, TemplateEngine> enginesMap = templateEngineProvider.getIfAvailable();
        // When the map is null or fails this check, the service is returned with no engines and no
        // extension mappings.
        if (CollUtil.isNotEmptyMap(enginesMap)) {
            /*
              保存模板引擎名称与模板文件扩展名对应关系
              key 模板文件扩展名
              value 模板引擎名称
             */
            Map<String, String> engineNameMappings = CollUtil.map();

            // This flag decides duplicates. With it on, the last engine visited that declares an
            // extension wins; with it off, the first one keeps it. Example: engines a and b both
            // declare "vm" and are visited a then b. Then "vm" maps to b when overwriting and to a
            // otherwise. Visiting order is the injected map's iteration order.
            boolean overwriteDuplicated = templateProperties.isOverwriteDuplicatedExt();
            enginesMap.forEach((engineName, engine) -> {
                // An engine with no default extensions still goes into the engine map but gets no
                // extension mapping.
                if (ArrayUtil.isNotEmptyArray(engine.getDefaultExtensions())) {
                    Arrays.stream(engine.getDefaultExtensions())
                        .forEach((ext) -> {
                            if (overwriteDuplicated) {
                                engineNameMappings.put(ext, engineName);
                            } else {
                                engineNameMappings.putIfAbsent(ext, engineName);
                            }
                        });
                }
            });
            // Engines are registered under their bean names, which are the same names the
            // extension mapping values point to.
            service.setEngines(enginesMap)
                .setEngineNameMappings(engineNameMappings);
        }
        return service;
    }
}
