/*
 * Servlet multipart settings: those of Spring Boot's multipart properties beside the shared limits.
 */
package org.zenritec.core.web.servlet;

import org.springframework.util.unit.DataSize;
import org.zenritec.core.web.config.MultipartConfigInfo;

public class ServletMultipartConfigInfo extends MultipartConfigInfo {

    /**
     * On unless set otherwise. It is the only field here whose default is not null or false.
     */
    private boolean enabled = true;

    /**
     * Null unless set.
     */
    private String location;

    /**
     * Null unless set, as are the other two sizes below.
     */
    private DataSize maxFileSize;

    private DataSize maxRequestSize;

    private DataSize fileSizeThreshold;

    /**
     * False unless set.
     */
    private boolean resolveLazily;

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each setter returns this, so settings chain, e.g. new
     * ServletMultipartConfigInfo().setEnabled(true).setLocation("/tmp").
     */
    public ServletMultipartConfigInfo setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public ServletMultipartConfigInfo setLocation(String location) {
        this.location = location;
        return this;
    }

    public DataSize getMaxFileSize() {
        return maxFileSize;
    }

    public ServletMultipartConfigInfo setMaxFileSize(DataSize maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public DataSize getMaxRequestSize() {
        return maxRequestSize;
    }

    public ServletMultipartConfigInfo setMaxRequestSize(DataSize maxRequestSize) {
        this.maxRequestSize = maxRequestSize;
        return this;
    }

    public DataSize getFileSizeThreshold() {
        return fileSizeThreshold;
    }

    public ServletMultipartConfigInfo setFileSizeThreshold(DataSize fileSizeThreshold) {
        this.fileSizeThreshold = fileSizeThreshold;
        return this;
    }

    public boolean isResolveLazily() {
        return resolveLazily;
    }

    public ServletMultipartConfigInfo setResolveLazily(boolean resolveLazily) {
        this.resolveLazily = resolveLazily;
        return this;
    }
}
