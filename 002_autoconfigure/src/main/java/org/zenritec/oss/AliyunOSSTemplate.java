/*
 * The object storage template of Aliyun OSS.
 */
package org.zenritec.oss;

import java.io.InputStream;
import java.time.Duration;
import java.util.Date;

import com.aliyun.oss.OSSClient;
import com.aliyun.oss.model.ObjectMetadata;

import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;

/**
 * Every operation maps the bucket name through ossRule on each call. In tenant mode, the same
 * bucket argument can therefore point to different real buckets depending on the request that is
 * current.
 */
public class AliyunOSSTemplate implements OSSTemplate {

    private final OSSClient ossClient;

    private final OSSRule ossRule;

    // The client is built from the settings already.
    public AliyunOSSTemplate(OSSClient ossClient, PlatformOSSInfo ossProperties, OSSRule ossRule) {
        this.ossClient = ossClient;
        this.ossRule = ossRule;
    }

    @Override
    public void makeBucket(String bucketName) {
        // The rule is asked twice, once for the check and once for the creation. Both calls happen
        // on the same thread and request, so both get the same tenant.
        if (!ossClient.doesBucketExist(ossRule.bucketName(bucketName))) {
            ossClient.createBucket(ossRule.bucketName(bucketName));
        }
    }

    @Override
    public String putFile(String bucketName, String originalFilename, InputStream stream, long size) {
        // The stored name comes from the rule, not from the original file name. Callers must keep
        // the returned name to read, link or remove the object later.
        String objectName = ossRule.fileName(originalFilename);
        ObjectMetadata metadata = new ObjectMetadata();
        // The SDK is given the length up front, so size must match the number of bytes the stream
        // yields.
        metadata.setContentLength(size);
        ossClient.putObject(ossRule.bucketName(bucketName), objectName, stream, metadata);
        return objectName;
    }

    @Override
    public InputStream getFile(String bucketName, String objectName) {
        // The read goes through the rule too. Reading with no tenant, or with another tenant,
        // looks in a different bucket from the one the upload used.
        return ossClient.getObject(ossRule.bucketName(bucketName), objectName).getObjectContent();
    }

    @Override
    public String fileLink(String bucketName, String objectName, Duration expiry) {
        // Aliyun wants an absolute expiry time: the current time plus the duration. A 10-minute
        // duration gives now + 600,000 ms.
        return ossClient.generatePresignedUrl(ossRule.bucketName(bucketName), objectName, new Date(System.currentTimeMillis() + expiry.toMillis()))
                .toString();
    }

    @Override
    public void removeFile(String bucketName, String objectName) {
        ossClient.deleteObject(ossRule.bucketName(bucketName), objectName);
    }
}
