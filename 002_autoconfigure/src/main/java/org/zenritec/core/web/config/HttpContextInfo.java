/*
 * The HTTP context of the application: the base path put in front of its controllers, the embedded
 * webapp and the platform error handler.
 */
package org.zenritec.core.web.config;

import org.zenritec.commons.web.config.HttpCommonErrorHandlerInfo;

public class HttpContextInfo {

    private String basePath = "";

    private final Embed embed = new Embed();

    private final HttpCommonErrorHandlerInfo errorHandler = new HttpCommonErrorHandlerInfo();

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public Embed getEmbed() {
        return embed;
    }

    public HttpCommonErrorHandlerInfo getErrorHandler() {
        return errorHandler;
    }

    public static class Embed {

        // The URI under which the embedded webapp's files are served.
        private String baseUri = "/embed";

        public String getBaseUri() {
            return baseUri;
        }

        public void setBaseUri(String baseUri) {
            this.baseUri = baseUri;
        }
    }
}
