/*
 * Builds a Huawei OBS client and template when storage and HTTP security are enabled, the OBS,
 * shared info and security classes are present, and platform.oss.name equals huaweiobs. Only the
 * shared properties arrive through the constructor. The path rule is instead injected into the
 * template method, which also requires an OSSRule bean to exist, so without one the client is
 * still built but no template is.
 */
package org.zenritec.autoconfigure.oss;

import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.oss.condition.ConditionalOnOssEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.oss.HuaweiOBSTemplate;
import org.zenritec.oss.config.HuaweiOBSInfo;
import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;
import org.zenritec.security.SecurityAuthOperations;

@SpringBootConfiguration
@ConditionalOnOssEnabled
@ConditionalOnSecurityHttpEnabled
@AutoConfigureAfter(PlatformOSSAutoConfiguration.class)
@ConditionalOnClass({ ObsClient.class, PlatformOSSInfo.class, SecurityAuthOperations.class })
@ConditionalOnProperty(value = "platform.oss.name", havingValue = "huaweiobs")
public class PlatformHuaweiOBSAutoConfiguration {

    private final PlatformOSSProperties ossProperties;

    public PlatformHuaweiOBSAutoConfiguration(PlatformOSSProperties ossProperties) {

        this.ossProperties = ossProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    protected ObsClient obsClient() {
        // The endpoint goes into the configuration object here, while the keys are passed straight
        // to the client constructor below.
        ObsConfiguration conf = new ObsConfiguration();
        conf.setEndPoint(this.ossProperties.getEndpoint());
        // Only six tuning values are copied from the huaweiObs section; other ObsConfiguration
        // settings keep the library defaults.
        HuaweiOBSInfo huaweiObs = this.ossProperties.getHuaweiObs();
        conf.setMaxConnections(huaweiObs.getMaxConnections());
        conf.setSocketTimeout(huaweiObs.getSocketTimeout());
        conf.setConnectionTimeout(huaweiObs.getConnectionTimeout());
        conf.setConnectionRequestTimeout(huaweiObs.getConnectionRequestTimeout());
        conf.setIdleConnectionTime(huaweiObs.getIdleConnectionTime());
        conf.setMaxErrorRetry(huaweiObs.getMaxErrorRetry());

        return new ObsClient(this.ossProperties.getAccessKey(), this.ossProperties.getSecretKey(), conf);
    }

    // Skipped when the application already supplies a HuaweiOBSTemplate; an application-provided
    // ObsClient satisfies the client condition and is the one injected.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean({ ObsClient.class, OSSRule.class })
    protected HuaweiOBSTemplate huaweiobsTemplate(ObsClient ossClient, OSSRule oSSRule) {
        return new HuaweiOBSTemplate(ossClient, this.ossProperties, oSSRule);
    }
}
