/*
 * The object storage template of Huawei OBS.
 */
package org.zenritec.oss;

import java.io.InputStream;
import java.time.Duration;

import com.obs.services.ObsClient;
import com.obs.services.model.HttpMethodEnum;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.TemporarySignatureRequest;

import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;

/**
 * Each operation calls ObsClient with the bucket name mapped through ossRule. The name returned by
 * putFile is the key for the other calls.
 */
public class HuaweiOBSTemplate implements OSSTemplate {

    private final ObsClient obsClient;

    private final OSSRule ossRule;

    // The client is built from the settings already.
    public HuaweiOBSTemplate(ObsClient obsClient, PlatformOSSInfo ossProperties, OSSRule ossRule) {
        this.obsClient = obsClient;
        this.ossRule = ossRule;
    }

    @Override
    public void makeBucket(String bucketName) {
        // headBucket answers whether the mapped bucket exists. Only when it does not is the bucket
        // created, under the same mapped name.
        if (!obsClient.headBucket(ossRule.bucketName(bucketName))) {
            obsClient.createBucket(ossRule.bucketName(bucketName));
        }
    }

    @Override
    public String putFile(String bucketName, String originalFilename, InputStream stream, long size) {
        // The object key comes from the rule's fileName, so the original name only adds its
        // extension.
        String objectName = ossRule.fileName(originalFilename);
        ObjectMetadata metadata = new ObjectMetadata();
        // The declared length is the given size. The stream should yield exactly that many bytes.
        metadata.setContentLength(size);
        obsClient.putObject(ossRule.bucketName(bucketName), objectName, stream, metadata);
        return objectName;
    }

    @Override
    public InputStream getFile(String bucketName, String objectName) {
        // The returned content is the raw object stream. The interface leaves closing it to the
        // caller.
        return obsClient.getObject(ossRule.bucketName(bucketName), objectName).getObjectContent();
    }

    @Override
    public String fileLink(String bucketName, String objectName, Duration expiry) {
        // OBS takes the expiry as a relative number of seconds. getSeconds drops any fraction, so
        // 1,500 ms becomes 1 second and 999 ms becomes 0.
        TemporarySignatureRequest request = new TemporarySignatureRequest(HttpMethodEnum.GET, expiry.getSeconds());
        request.setBucketName(ossRule.bucketName(bucketName));
        // The key is set as given; only the bucket goes through the rule.
        request.setObjectKey(objectName);
        return obsClient.createTemporarySignature(request).getSignedUrl();
    }

    @Override
    public void removeFile(String bucketName, String objectName) {
        // The bucket is mapped through the rule again, so removal has to run with the same tenant
        // as the upload.
        obsClient.deleteObject(ossRule.bucketName(bucketName), objectName);
    }
}
