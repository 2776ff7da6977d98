/*
 * Creates a Tencent COS client and template when storage and HTTP security are enabled, the COS
 * client class is present, and platform.oss.name equals tencentcos. Unlike the other vendors, it
 * builds the client from a region instead of the endpoint. The properties and path rule arrive
 * through the constructor from the base OSS configuration. The client method assembles
 * credentials, region and four connection settings, and the template method combines the client
 * bean with both.
 */
package org.zenritec.autoconfigure.oss;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.auth.COSCredentials;
import com.qcloud.cos.region.Region;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.oss.condition.ConditionalOnOssEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.oss.TencentCOSTemplate;
import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.config.TencentCOSInfo;
import org.zenritec.oss.rule.OSSRule;

@SpringBootConfiguration
@ConditionalOnOssEnabled
@ConditionalOnSecurityHttpEnabled
@AutoConfigureAfter(PlatformOSSAutoConfiguration.class)
@ConditionalOnClass({ COSClient.class, PlatformOSSInfo.class })
@ConditionalOnProperty(value = "platform.oss.name", havingValue = "tencentcos")
public class PlatformTencentCOSAutoConfiguration {

    private final PlatformOSSProperties ossProperties;

    private final OSSRule oSSRule;

    public PlatformTencentCOSAutoConfiguration(PlatformOSSProperties ossProperties, OSSRule oSSRule) {

        this.ossProperties = ossProperties;
        this.oSSRule = oSSRule;
    }

    /**
     * 腾讯云COSClient
     *
     * @return COSClient
     */
    @Bean
    @ConditionalOnMissingBean
    protected COSClient ossClient() {
        // The credentials use the shared access and secret keys, the same properties the other
        // vendors read.
        COSCredentials credentials = new BasicCOSCredentials(this.ossProperties.getAccessKey(),
            this.ossProperties.getSecretKey());
        // The region string is the only location given to the client; the endpoint property is not
        // read here.
        Region region = new Region(this.ossProperties.getRegion());
        ClientConfig clientConfig = new ClientConfig(region);
        // Only the pool size and three timeouts come from the tencentCos section; other
        // ClientConfig settings keep the library defaults.
        TencentCOSInfo tencentCos = this.ossProperties.getTencentCos();
        clientConfig.setMaxConnectionsCount(tencentCos.getMaxConnectionsCount());
        clientConfig.setSocketTimeout(tencentCos.getSocketTimeout());
        clientConfig.setConnectionTimeout(tencentCos.getConnectionTimeout());
        clientConfig.setConnectionRequestTimeout(tencentCos.getConnectionRequestTimeout());
        return new COSClient(credentials, clientConfig);
    }

    /**
     * 腾讯云Template
     *
     * @param cosClient
     *     COSClient
     *
     * @return TencentCOSTemplate
     */
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(COSClient.class)
    protected TencentCOSTemplate tencentCOSTemplate(COSClient cosClient) {
        // If the application defines its own COSClient, that bean satisfies the condition above
        // and is the one wrapped here.
        return new TencentCOSTemplate(cosClient, this.ossProperties, this.oSSRule);
    }
}
