/*
 * Makes the rule provider over the config center and the customizer that hands its rules on.
 */
package org.zenritec.nacos.client.confcenter.config;

import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.exception.NacosException;

import org.zenritec.core.bootstrap.rule.AppRuleProviderCustomizer;
import org.zenritec.nacos.client.confcenter.rule.NacosAppRuleProvider;

public class NacosRuleConfigurer {

    public NacosAppRuleProvider nacosAppRuleProvider(NacosRuleInfo ruleInfo, ConfigService configService) throws NacosException {
        return new NacosAppRuleProvider(configService, ruleInfo.getDataId(), ruleInfo.getGroup());
    }

    public AppRuleProviderCustomizer nacosRuleProviderCustomizer(NacosAppRuleProvider nacosAppRuleProvider) {
        return nacosAppRuleProvider::addListener;
    }
}
