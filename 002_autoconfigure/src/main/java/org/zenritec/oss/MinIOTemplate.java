/*
 * The object storage template of MinIO (and other S3 services).
 */
package org.zenritec.oss;

import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import io.minio.BucketExistsArgs;
import io.minio.GetObjectArgs;
import io.minio.GetPresignedObjectUrlArgs;
import io.minio.MakeBucketArgs;
import io.minio.MinioClient;
import io.minio.PutObjectArgs;
import io.minio.RemoveObjectArgs;
import io.minio.http.Method;

import org.zenritec.oss.config.PlatformOSSInfo;
import org.zenritec.oss.rule.OSSRule;

/**
 * Unlike the other templates, each SDK call here runs inside call(), which turns MinIO's checked
 * exceptions into unchecked ones to match the OSSTemplate signatures.
 */
public class MinIOTemplate implements OSSTemplate {

    private final MinioClient minioClient;

    private final OSSRule ossRule;

    // The client is built from the settings already.
    public MinIOTemplate(MinioClient minioClient, PlatformOSSInfo ossProperties, OSSRule ossRule) {
        this.minioClient = minioClient;
        this.ossRule = ossRule;
    }

    @Override
    public void makeBucket(String bucketName) {
        // The mapped bucket is worked out once, before the lambda, and both the existence check
        // and the creation use it.
        String bucket = ossRule.bucketName(bucketName);
        call(() -> {
            if (!minioClient.bucketExists(BucketExistsArgs.builder().bucket(bucket).build())) {
                minioClient.makeBucket(MakeBucketArgs.builder().bucket(bucket).build());
            }
            // makeBucket returns nothing, so returning null lets the block fit Callable.
            return null;
        });
    }

    @Override
    public String putFile(String bucketName, String originalFilename, InputStream stream, long size) {
        String objectName = ossRule.fileName(originalFilename);
        // The stream is sent with its known size. A part size of -1 leaves the part size to the
        // SDK. The SDK's response is dropped, and only the rule's object name is returned.
        call(() -> minioClient.putObject(PutObjectArgs.builder().bucket(ossRule.bucketName(bucketName)).object(objectName).stream(stream, size, -1).build()));
        return objectName;
    }

    @Override
    public InputStream getFile(String bucketName, String objectName) {
        // The SDK's response object is itself the InputStream handed back.
        return call(() -> minioClient.getObject(GetObjectArgs.builder().bucket(ossRule.bucketName(bucketName)).object(objectName).build()));
    }

    @Override
    public String fileLink(String bucketName, String objectName, Duration expiry) {
        // The expiry is cast to int seconds: fractions are cut off, and durations beyond
        // Integer.MAX_VALUE seconds wrap around.
        return call(() -> minioClient.getPresignedObjectUrl(GetPresignedObjectUrlArgs.builder().method(Method.GET).bucket(ossRule.bucketName(bucketName))
                .object(objectName).expiry((int) expiry.getSeconds()).build()));
    }

    @Override
    public void removeFile(String bucketName, String objectName) {
        call(() -> {
            // removeObject returns nothing, hence the null return below.
            minioClient.removeObject(RemoveObjectArgs.builder().bucket(ossRule.bucketName(bucketName)).object(objectName).build());
            return null;
        });
    }

    // The MinIO SDK's checked exceptions, unchecked.
    private static <T> T call(Callable<T> call) {
        // Runtime exceptions pass through as they are. Only checked exceptions get wrapped, and
        // the wrapper keeps the original as its cause and its message in the text.
        try {
            return call.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("MinIO request failed: " + e.getMessage(), e);
        }
    }
}
