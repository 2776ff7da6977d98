/*
 * Turns on the Nacos config client and its bean registrar when the config center is enabled, the
 * Spring Cloud bootstrap is off, the Nacos classes are present and no bean named
 * globalNacosProperties$config already exists. After the properties are injected, it fills in
 * missing configuration groups from the application's group, so the main config and every extra
 * config end up with a group.
 */
package org.zenritec.autoconfigure.nacos.confcenter;

import com.alibaba.nacos.api.NacosFactory;

import javax.annotation.PostConstruct;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Import;
import org.zenritec.autoconfigure.application.ApplicationInfoProperties;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.nacos.condition.ConditionalOnNacosConfCenterEnabled;
import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;
import org.zenritec.nacos.base.config.naming.NacosNamingInfo;
import org.zenritec.nacos.client.confcenter.autoconfigure.NacosConfCenterProperties;
import org.zenritec.nacos.client.context.annotation.config.EnableNacosConfigClient;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

@SpringBootConfiguration
@ConditionalOnNacosConfCenterEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@EnableNacosConfigClient
@Import( NacosConfCenterBeanDefinitionRegistrar.class)
@ConditionalOnMissingBean(name = "globalNacosProperties$config")
@ConditionalOnClass({NacosFactory.class, NacosNamingInfo.class})
public class NacosConfCenterAutoConfiguration {


    private NacosConfCenterProperties nacosConfCenterProperties;

    private ApplicationInfoProperties applicationInfoProperties;

    public NacosConfCenterAutoConfiguration( NacosConfCenterProperties nacosConfCenterProperties,
                                             ApplicationInfoProperties applicationInfoProperties) {
        this.nacosConfCenterProperties = nacosConfCenterProperties;
        this.applicationInfoProperties = applicationInfoProperties;
    }

    // Runs once after construction and edits the shared properties bean in place. Only null groups
    // are replaced, so groups that were set explicitly are kept.
    @PostConstruct
    public void init() {
        if (nacosConfCenterProperties.getGroup() == null) {
            nacosConfCenterProperties.setGroup(applicationInfoProperties.getGroup());
        }

        if (CollUtil.isNotEmptyColl(nacosConfCenterProperties.getExtConfig())) {
            for (NacosConfCenterExtInfo extConfig : nacosConfCenterProperties.getExtConfig()) {
                // For example, with application group A and two extra configs, one of group B and
                // one with no group, the first stays B and the second becomes A.
                if (null == extConfig.getGroup()) {
                    extConfig.setGroup(applicationInfoProperties.getGroup());
                }
            }
        }
    }

}
