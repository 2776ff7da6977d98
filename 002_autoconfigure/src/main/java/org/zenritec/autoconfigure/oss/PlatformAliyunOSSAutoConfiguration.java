/*
 * Builds an Aliyun OSS client and a template wrapping it when storage and HTTP security are
 * enabled, the OSS client class is present, and platform.oss.name equals alioss. The constructor
 * receives the shared properties and path rule beans from the base OSS configuration, which is why
 * this class is ordered after that one. The client bean copies the vendor tuning values and the
 * shared credentials. The template bean then combines that client with the same properties and
 * rule.
 */
package org.zenritec.autoconfigure.oss;

import com.aliyun.oss.ClientConfiguration;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.common.auth.CredentialsProvider;
import com.aliyun.oss.common.auth.DefaultCredentialProvider;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.oss.condition.ConditionalOnOssEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.oss.AliyunOSSTemplate;
import org.zenritec.oss.config.AliyunOSSInfo;
import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;

@SpringBootConfiguration
@ConditionalOnOssEnabled
@ConditionalOnSecurityHttpEnabled
@AutoConfigureAfter(PlatformOSSAutoConfiguration.class)
@ConditionalOnClass({ OSSClient.class, PlatformOSSInfo.class })
@ConditionalOnProperty(value = "platform.oss.name", havingValue = "alioss")
public class PlatformAliyunOSSAutoConfiguration {

    private final PlatformOSSProperties ossProperties;

    private final OSSRule ossRule;

    public PlatformAliyunOSSAutoConfiguration(PlatformOSSProperties ossProperties, OSSRule ossRule) {

        this.ossProperties = ossProperties;
        this.ossRule = ossRule;
    }

    // Registered only when no other OSSClient bean exists, so an application-defined client
    // replaces this one and the template below wraps that client instead.
    @Bean
    @ConditionalOnMissingBean
    protected OSSClient ossClient() {

        // Each connection, retry and timeout setting is copied one-to-one from the alioss section
        // of the properties.
        ClientConfiguration conf = new ClientConfiguration();
        AliyunOSSInfo aliOss = this.ossProperties.getAlioss();
        conf.setMaxConnections(aliOss.getMaxConnections());
        conf.setSocketTimeout(aliOss.getSocketTimeout());
        conf.setConnectionTimeout(aliOss.getConnectionTimeout());
        conf.setConnectionRequestTimeout(aliOss.getConnectionRequestTimeout());
        conf.setIdleConnectionTime(aliOss.getIdleConnectionTime());
        conf.setMaxErrorRetry(aliOss.getMaxErrorRetry());
        conf.setConnectionTTL(aliOss.getConnectionTTL());
        conf.setUseReaper(aliOss.isUseReaper());
        conf.setRequestTimeout(aliOss.getRequestTimeout());
        conf.setSlowRequestsThreshold(aliOss.getSlowRequestsThreshold());

        // The access key, secret key and endpoint are shared top-level properties, not values from
        // the alioss section.
        CredentialsProvider credentialsProvider = new DefaultCredentialProvider(this.ossProperties.getAccessKey(),
            this.ossProperties.getSecretKey());
        return new OSSClient(this.ossProperties.getEndpoint(), credentialsProvider, conf);
    }

    // Created once an OSSClient bean exists, whether this class built it or the application did,
    // and only if no template bean is already defined.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(OSSClient.class)
    protected AliyunOSSTemplate aliyunOSSTemplate(OSSClient ossClient) {
        return new AliyunOSSTemplate(ossClient, this.ossProperties, this.ossRule);
    }
}
