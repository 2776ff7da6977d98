/*
 * The options of a proxy filter plug-in: the encodings it reads and writes bodies in, the content that it works on
 * (regular expressions, any when empty) and the paths of the files whose bodies it filters (regular expressions,
 * any when empty).
 */
package org.zenritec.server.proxy.http.config.simple;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HttpProxyFilterPluginOption implements Serializable {

    private static final long serialVersionUID = 1L;

    private String inputEncoding = "UTF-8";

    private String outputEncoding = "UTF-8";

    private List<String> contentPatterns = new ArrayList<>();

    private List<String> filePatterns = new ArrayList<>();

    public String getInputEncoding() {
        return inputEncoding;
    }

    public void setInputEncoding(String inputEncoding) {
        this.inputEncoding = inputEncoding;
    }

    public String getOutputEncoding() {
        return outputEncoding;
    }

    public void setOutputEncoding(String outputEncoding) {
        this.outputEncoding = outputEncoding;
    }

    public List<String> getContentPatterns() {
        return contentPatterns;
    }

    public void setContentPatterns(List<String> contentPatterns) {
        this.contentPatterns = contentPatterns;
    }

    public List<String> getFilePatterns() {
        return filePatterns;
    }

    public void setFilePatterns(List<String> filePatterns) {
        this.filePatterns = filePatterns;
    }
}
