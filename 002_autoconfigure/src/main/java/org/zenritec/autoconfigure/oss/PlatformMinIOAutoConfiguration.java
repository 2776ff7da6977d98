/*
 * Supplies a MinIO client and template when storage and HTTP security are enabled, the MinIO
 * client class is present, and platform.oss.name equals minio. The properties and path rule come
 * from the base OSS configuration through the constructor and are handed unchanged to the
 * template, together with the client bean.
 */
package org.zenritec.autoconfigure.oss;

import io.minio.MinioClient;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.zenritec.autoconfigure.oss.condition.ConditionalOnOssEnabled;
import org.zenritec.autoconfigure.security.condition.ConditionalOnSecurityHttpEnabled;
import org.zenritec.oss.MinIOTemplate;
import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;

@SpringBootConfiguration
@ConditionalOnOssEnabled
@ConditionalOnSecurityHttpEnabled
@AutoConfigureAfter(PlatformOSSAutoConfiguration.class)
@ConditionalOnClass({ MinioClient.class, PlatformOSSInfo.class })
@ConditionalOnProperty(value = "platform.oss.name", havingValue = "minio")
public class PlatformMinIOAutoConfiguration {

    private final PlatformOSSProperties ossProperties;
    private final OSSRule oSSRule;

    public PlatformMinIOAutoConfiguration(PlatformOSSProperties ossProperties, OSSRule oSSRule) {

        this.ossProperties = ossProperties;
        this.oSSRule = oSSRule;
    }

    // Unlike the other vendors, only the endpoint and credentials are applied; no connection or
    // timeout settings are read, so the builder's defaults hold.
    @Bean
    @ConditionalOnMissingBean
    protected MinioClient minioClient() {

        return MinioClient.builder()
                          .endpoint(this.ossProperties.getEndpoint())
                          .credentials(this.ossProperties.getAccessKey(), this.ossProperties.getSecretKey())
                          .build();
    }

    // A user-defined MinioClient bean also satisfies this condition and is the one injected.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(MinioClient.class)
    protected MinIOTemplate minIOTemplate(MinioClient minioClient) {
        return new MinIOTemplate(minioClient, this.ossProperties, this.oSSRule);
    }

}
