/*
 * Multipart limits shared by the servlet and reactive stacks; a negative size or count means no
 * limit.
 */
package org.zenritec.core.web.config;

import org.springframework.util.unit.DataSize;

/**
 * Holds the multipart limits as a mutable bean whose setters return the same instance, so settings
 * chain, e.g. new
 * MultipartConfigInfo().setMaxParts(10).setMaxMemorySizePerPart(DataSize.ofKilobytes(512)).
 */
public class MultipartConfigInfo {

    /**
     * Per part, the most bytes kept in memory; 256 KB unless set.
     */
    private DataSize maxMemorySizePerPart = DataSize.ofKilobytes(256);

    private boolean enableRequestLogging;

    /**
     * Starts at -1, so the number of parts is unlimited until set.
     */
    private int maxParts = -1;

    /**
     * Starts at -1 bytes, so a part may use any amount of disk until set.
     */
    private DataSize maxDiskUsagePerPart = DataSize.ofBytes(-1);

    public DataSize getMaxMemorySizePerPart() {
        return maxMemorySizePerPart;
    }

    public MultipartConfigInfo setMaxMemorySizePerPart(DataSize maxMemorySizePerPart) {
        this.maxMemorySizePerPart = maxMemorySizePerPart;
        return this;
    }

    public boolean isEnableRequestLogging() {
        return enableRequestLogging;
    }

    public MultipartConfigInfo setEnableRequestLogging(boolean enableRequestLogging) {
        this.enableRequestLogging = enableRequestLogging;
        return this;
    }

    public int getMaxParts() {
        return maxParts;
    }

    public MultipartConfigInfo setMaxParts(int maxParts) {
        this.maxParts = maxParts;
        return this;
    }

    public DataSize getMaxDiskUsagePerPart() {
        return maxDiskUsagePerPart;
    }

    public MultipartConfigInfo setMaxDiskUsagePerPart(DataSize maxDiskUsagePerPart) {
        this.maxDiskUsagePerPart = maxDiskUsagePerPart;
        return this;
    }
}
