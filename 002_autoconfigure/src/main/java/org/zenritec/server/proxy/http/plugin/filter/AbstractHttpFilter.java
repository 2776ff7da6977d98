/*
 * A filter plug-in of the HTTP proxy's bodies: the body of a file whose path matches one of the file patterns (any
 * when there are none), read in the input encoding, is filtered when it holds one of the content patterns (or
 * there are none), and written in the output encoding.
 */
package org.zenritec.server.proxy.http.plugin.filter;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class AbstractHttpFilter {

    private Charset inputEncoding = Charset.forName("UTF-8");

    private Charset outputEncoding = Charset.forName("UTF-8");

    private Set<Pattern> contentPatterns = Collections.emptySet();

    private Set<Pattern> filePatterns = Collections.emptySet();

    public byte[] apply(String path, byte[] body) {
        if (!filePatterns.isEmpty() && filePatterns.stream().noneMatch(pattern -> pattern.matcher(path).find())) {
            return body;
        }
        String content = new String(body, inputEncoding);
        if (!contentPatterns.isEmpty() && contentPatterns.stream().noneMatch(pattern -> pattern.matcher(content).find())) {
            return body;
        }
        return filter(path, content, contentPatterns).getBytes(outputEncoding);
    }

    // The filtered content of the body of the file at path.
    protected abstract String filter(String path, String content, Set<Pattern> contentPatterns);

    public AbstractHttpFilter setInputEncoding(String inputEncoding) {
        this.inputEncoding = Charset.forName(inputEncoding);
        return this;
    }

    public AbstractHttpFilter setOutputEncoding(String outputEncoding) {
        this.outputEncoding = Charset.forName(outputEncoding);
        return this;
    }

    public AbstractHttpFilter setContentPatterns(Set<Pattern> contentPatterns) {
        this.contentPatterns = contentPatterns;
        return this;
    }

    public AbstractHttpFilter setFilePatterns(Set<Pattern> filePatterns) {
        this.filePatterns = filePatterns;
        return this;
    }
}
