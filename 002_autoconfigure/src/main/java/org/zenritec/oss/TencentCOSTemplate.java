/*
 * The object storage template of Tencent COS.
 */
package org.zenritec.oss;

import java.io.InputStream;
import java.time.Duration;
import java.util.Date;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.http.HttpMethodName;
import com.qcloud.cos.model.GeneratePresignedUrlRequest;
import com.qcloud.cos.model.ObjectMetadata;

import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;

/**
 * Each operation goes to COSClient with the bucket mapped through ossRule. Objects are named by
 * the rule, so putFile's return value is the only way to find them again.
 */
public class TencentCOSTemplate implements OSSTemplate {

    private final COSClient cosClient;

    private final OSSRule ossRule;

    // The client is built from the settings already.
    public TencentCOSTemplate(COSClient cosClient, PlatformOSSInfo ossProperties, OSSRule ossRule) {
        this.cosClient = cosClient;
        this.ossRule = ossRule;
    }

    @Override
    public void makeBucket(String bucketName) {
        // Existence is checked against the mapped bucket, and the bucket is created only if it is
        // missing.
        if (!cosClient.doesBucketExist(ossRule.bucketName(bucketName))) {
            cosClient.createBucket(ossRule.bucketName(bucketName));
        }
    }

    @Override
    public String putFile(String bucketName, String originalFilename, InputStream stream, long size) {
        // The rule builds the key, so two uploads with the same original name get different
        // objects.
        String objectName = ossRule.fileName(originalFilename);
        ObjectMetadata metadata = new ObjectMetadata();
        // COS gets the content length up front from size, which should match the stream.
        metadata.setContentLength(size);
        cosClient.putObject(ossRule.bucketName(bucketName), objectName, stream, metadata);
        return objectName;
    }

    @Override
    public InputStream getFile(String bucketName, String objectName) {
        // The object's content stream is returned without being read.
        return cosClient.getObject(ossRule.bucketName(bucketName), objectName).getObjectContent();
    }

    @Override
    public String fileLink(String bucketName, String objectName, Duration expiry) {
        // The signed URL is for GET only, so it allows reading and nothing else.
        GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(ossRule.bucketName(bucketName), objectName, HttpMethodName.GET);
        // Like Aliyun, COS takes an absolute expiry date: now plus the duration. A 1-hour duration
        // gives now + 3,600,000 ms.
        request.setExpiration(new Date(System.currentTimeMillis() + expiry.toMillis()));
        return cosClient.generatePresignedUrl(request).toString();
    }

    @Override
    public void removeFile(String bucketName, String objectName) {
        // The key is used as given; only the bucket is mapped through the rule.
        cosClient.deleteObject(ossRule.bucketName(bucketName), objectName);
    }
}
