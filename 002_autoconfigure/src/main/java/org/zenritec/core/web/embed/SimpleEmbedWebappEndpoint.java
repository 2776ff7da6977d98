/*
 * Serves the embedded webapp, the files under classpath:META-INF/embed/webapp/, at the embed base
 * URI: GET {base-uri}/a/b.js answers with the file a/b.js, the base URI itself with index.html. A
 * file name that would leave the webapp is refused with 400; an unknown file answers 404.
 */
package org.zenritec.core.web.embed;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.Validator;
import javax.validation.constraints.Pattern;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.util.UrlPathHelper;
import org.zenritec.core.web.config.HttpContextInfo;

/**
 * Maps each GET to one classpath file. It cuts the embed base URI off the path within the
 * application and strips leading slashes. A directory falls back to index.html. The name is
 * checked by the injected Bean Validation validator against the WebappFile pattern. The endpoint
 * then answers with the resource and a media type guessed from its file name.
 */
public class SimpleEmbedWebappEndpoint {

    private static final String WEBAPP_LOCATION = "META-INF/embed/webapp/";

    private static final String INDEX_FILE = "index.html";

    private final Validator validator;

    private final HttpContextInfo httpContextInfo;

    private final UrlPathHelper urlPathHelper = new UrlPathHelper();

    public SimpleEmbedWebappEndpoint(Validator validator, HttpContextInfo httpContextInfo) {
        this.validator = validator;
        this.httpContextInfo = httpContextInfo;
    }

    @GetMapping({"", "/**"})
    public ResponseEntity<Object> webappFile(HttpServletRequest request) {
        // The path must start with the base URI: with base "/embed", "/embed/a/b.js" leaves
        // "/a/b.js", which the next step turns into "a/b.js".
        String file = urlPathHelper.getPathWithinApplication(request).substring(httpContextInfo.getEmbed().getBaseUri().length());
        file = file.replaceAll("^/+", "");
        // "" (the base URI itself) becomes "index.html", and "docs/" becomes "docs/index.html".
        if (file.isEmpty() || file.endsWith("/")) {
            file = file + INDEX_FILE;
        }
        Set<ConstraintViolation<WebappFile>> violations = validator.validate(new WebappFile(file));
        // Only the first violation's message goes into the 400 body.
        if (!violations.isEmpty()) {
            return ResponseEntity.badRequest().body(violations.iterator().next().getMessage());
        }
        Resource resource = new ClassPathResource(WEBAPP_LOCATION + file);
        if (!resource.exists()) {
            return ResponseEntity.notFound().build();
        }
        // An extension with no known media type falls back to application/octet-stream.
        MediaType mediaType = MediaTypeFactory.getMediaType(resource).orElse(MediaType.APPLICATION_OCTET_STREAM);
        return ResponseEntity.ok().contentType(mediaType).body(resource);
    }

    static class WebappFile {

        /**
         * The lookahead refuses any name containing "..", and the class allows only word
         * characters, dots, slashes and hyphens. The whole name must match, so "a/../b" and "a
         * b.js" both fail.
         */
        @Pattern(regexp = "(?!.*\\.\\.)[\\w./-]+", message = "not a file of the embedded webapp")
        private final String path;

        WebappFile(String path) {
            this.path = path;
        }
    }
}
