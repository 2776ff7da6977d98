/*
 * The operations of the object storage templates, each done with its service's SDK. Bucket names go through the
 * template's OSSRule; an uploaded file gets the rule's object name.
 */
package org.zenritec.oss;

import java.io.InputStream;
import java.time.Duration;

public interface OSSTemplate {

    // Creates the bucket unless it exists.
    void makeBucket(String bucketName);

    // Stores the size bytes of the stream as a new object of the bucket and returns the object's name.
    String putFile(String bucketName, String originalFilename, InputStream stream, long size);

    // The content of the object; the caller closes it.
    InputStream getFile(String bucketName, String objectName);

    // A signed link that reads the object until the expiry has passed.
    String fileLink(String bucketName, String objectName, Duration expiry);

    void removeFile(String bucketName, String objectName);
}
