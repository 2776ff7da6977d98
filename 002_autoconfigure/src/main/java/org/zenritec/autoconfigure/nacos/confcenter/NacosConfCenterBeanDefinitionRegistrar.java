/*
 * Puts the content of the configured configs in the Environment as the configuration is read, before
 * any bean binds its settings, and registers the client settings as globalNacosProperties$config, so
 * that the other config center configuration backs off.
 */
package org.zenritec.autoconfigure.nacos.confcenter;

import java.util.Properties;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.exception.NacosException;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotationMetadata;
import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;
import org.zenritec.nacos.client.confcenter.autoconfigure.NacosConfCenterProperties;
import org.zenritec.nacos.client.context.NacosClientContext;

public class NacosConfCenterBeanDefinitionRegistrar implements ImportBeanDefinitionRegistrar, EnvironmentAware {

    private ConfigurableEnvironment environment;

    @Override
    public void setEnvironment(Environment environment) {
        // The cast requires a ConfigurableEnvironment, the type that NacosClientContext.apply is
        // handed.
        this.environment = (ConfigurableEnvironment) environment;
    }

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        // With no nacos.config settings a default NacosConfCenterProperties is used, so a client
        // is still created from its defaults.
        NacosConfCenterProperties properties = Binder.get(environment).bind("nacos.config", NacosConfCenterProperties.class)
            .orElseGet(NacosConfCenterProperties::new);
        // Fallback group for configs that name none; null when spring.application.group is unset.
        String applicationGroup = environment.getProperty("spring.application.group");
        Properties clientProperties = properties.toNacosConfigProperties();
        try {
            ConfigService configService = NacosFactory.createConfigService(clientProperties);
            try {
                for (NacosConfCenterExtInfo config : properties.getConfigs()) {
                    // A config's own group wins, e.g. no group and spring.application.group=orders
                    // reads the config from group orders.
                    String group = config.getGroup() != null ? config.getGroup() : applicationGroup;
                    // Configs are read one by one in the listed order, each waiting at most 3000
                    // ms.
                    NacosClientContext.apply(environment, config.getDataId(), group,
                            configService.getConfig(config.getDataId(), group, 3000));
                }
            } finally {
                // Shuts the client down whether the reads finish or throw, since it serves only
                // these reads.
                configService.shutDown();
            }
        } catch (NacosException e) {
            // Any Nacos failure, in creating the client or in reading a config, stops startup
            // rather than leaving configs out of the Environment.
            throw new IllegalStateException("Cannot read the configs of the config center", e);
        }
        // Registered only after every read succeeded; the bean supplies the very Properties object
        // the client was built from.
        registry.registerBeanDefinition("globalNacosProperties$config",
                BeanDefinitionBuilder.genericBeanDefinition(Properties.class, () -> clientProperties).getBeanDefinition());
    }
}
