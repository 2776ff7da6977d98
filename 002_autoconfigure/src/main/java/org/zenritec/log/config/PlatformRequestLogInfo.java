/*
 * Settings of the platform's request log bound under logging.request; their defaults are in
 * classpath:/META-INF/config/log.yml.
 */
package org.zenritec.log.config;

public class PlatformRequestLogInfo {

    // The header that carries a request's trace id, in and out.
    private String traceHeader;

    // Whether the request log writes the arguments of each handler call.
    private boolean argsEnabled;

    public String getTraceHeader() {
        return traceHeader;
    }

    public void setTraceHeader(String traceHeader) {
        this.traceHeader = traceHeader;
    }

    public boolean isArgsEnabled() {
        return argsEnabled;
    }

    public void setArgsEnabled(boolean argsEnabled) {
        this.argsEnabled = argsEnabled;
    }
}
