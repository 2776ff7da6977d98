/*
 * A controller such as a user's application has: it keeps an uploaded file in the "example" bucket of the
 * platform's object storage and answers with the file's link.
 */
package org.zenritec.example;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.zenritec.oss.OSSTemplate;

@RestController
public class FileController {

    private final ObjectProvider<OSSTemplate> ossTemplate;

    public FileController(ObjectProvider<OSSTemplate> ossTemplate) {
        this.ossTemplate = ossTemplate;
    }

    @PostMapping("/files")
    public String put(String name, @RequestBody byte[] content) {
        OSSTemplate template = ossTemplate.getObject();
        template.makeBucket("example");
        String objectName = template.putFile("example", name, new ByteArrayInputStream(content), content.length);
        return template.fileLink("example", objectName, Duration.ofHours(1));
    }
}
