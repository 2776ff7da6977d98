/*
 * Builds the Nacos ConfigService for the config center after filling in missing config groups from
 * the application's group. It loads only when nacos.config.enabled is "true", the
 * bootstrap-disabled condition holds, no bean named globalNacosProperties$config exists and the
 * Nacos client classes are present. The constructor receives both property beans and runs init()
 * at once, so by the time configService() reads the properties their groups are already defaulted.
 */
package org.zenritec.autoconfigure.nacos.confcenter;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.exception.NacosException;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosConfCenterEnabled;
import org.zenritec.nacos.base.NacosAppInstance;
import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;
import org.zenritec.nacos.client.confcenter.autoconfigure.NacosConfCenterProperties;
import org.zenritec.nacos.client.context.NacosClientContext;
import org.zenritec.nacos.client.context.annotation.config.EnableNacosConfigClient;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

@SpringBootConfiguration
@ConditionalOnNacosConfCenterEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@EnableNacosConfigClient
@Import({NacosConfCenterBeanDefinitionRegistrar.class})
@ConditionalOnMissingBean(name = "globalNacosProperties$config")
@ConditionalOnClass({ NacosFactory.class, NacosAppInstance.class,NacosClientContext.class })
public class NacosConfCenterBootstrapConfiguration {

    private NacosConfCenterProperties nacosConfCenterProperties;
    private ApplicationInfoProperties applicationInfoProperties;

    public NacosConfCenterBootstrapConfiguration(NacosConfCenterProperties nacosConfCenterProperties, ApplicationInfoProperties applicationInfoProperties) {
        this.nacosConfCenterProperties = nacosConfCenterProperties;
        this.applicationInfoProperties = applicationInfoProperties;
        // Must run before configService() is called; Spring builds this instance before invoking
        // its bean methods, so the group defaults are in place.
        init();
    }

    @Bean
    @ConditionalOnMissingBean
    protected ConfigService configService() throws NacosException {
        return NacosFactory.createConfigService(nacosConfCenterProperties.toNacosConfigProperties());
    }

    // Only null groups are replaced: with application group orders, a main group of null becomes
    // orders, and an ext config with group shared keeps shared. The ext loop runs only when
    // CollUtil reports the collection as not empty.
    public void init() {
        if (nacosConfCenterProperties.getGroup() == null) {
            nacosConfCenterProperties.setGroup(applicationInfoProperties.getGroup());
        }
        if (CollUtil.isNotEmptyColl(nacosConfCenterProperties.getExtConfig())) {
            for (NacosConfCenterExtInfo extConfig : nacosConfCenterProperties.getExtConfig()) {
                if (null == extConfig.getGroup()) {
                    extConfig.setGroup(applicationInfoProperties.getGroup());
                }
            }
        }
    }
}
