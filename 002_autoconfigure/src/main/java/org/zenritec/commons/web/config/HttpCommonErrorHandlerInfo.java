/*
 * Settings of the platform error handler, shared by the servlet and reactive handlers.
 */
package org.zenritec.commons.web.config;

public class HttpCommonErrorHandlerInfo {

    // Whether the error body names the class of the exception that caused the error.
    private boolean includeException;

    public boolean isIncludeException() {
        return includeException;
    }

    public void setIncludeException(boolean includeException) {
        this.includeException = includeException;
    }
}
