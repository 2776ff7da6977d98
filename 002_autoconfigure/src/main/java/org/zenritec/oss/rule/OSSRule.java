/*
 * How the object storage templates name buckets and uploaded files.
 */
package org.zenritec.oss.rule;

public interface OSSRule {

    // The bucket that the files of the named bucket go to.
    String bucketName(String bucketName);

    // The object name of an uploaded file of the given original name.
    String fileName(String originalFilename);
}
