/*
 * Narrows each setter of the inherited multipart settings so it returns this subtype, which lets
 * the setters be chained without casting. Every override only delegates to the superclass setter
 * and then returns this. Storing and any checking of values stay in the parent class.
 * ServletWebMultipartAutoConfiguration builds an instance through such a chain.
 */
package org.zenritec.autoconfigure.web;

import org.springframework.util.unit.DataSize;
import org.zenritec.core.web.servlet.ServletMultipartConfigInfo;

public class ServletMultipartConfigProperties extends ServletMultipartConfigInfo {

    /**
     * This is a covariant return type. The signature matches the parent except for the narrower
     * return type, so a chain that starts on this class keeps this type at every step.
     */
    @Override
    public ServletMultipartConfigProperties setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setLocation(String location) {
        super.setLocation(location);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setMaxFileSize(DataSize maxFileSize) {
        super.setMaxFileSize(maxFileSize);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setMaxRequestSize(DataSize maxRequestSize) {
        super.setMaxRequestSize(maxRequestSize);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setFileSizeThreshold(DataSize fileSizeThreshold) {
        super.setFileSizeThreshold(fileSizeThreshold);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setResolveLazily(boolean resolveLazily) {
        super.setResolveLazily(resolveLazily);
        return this;
    }

    /**
     * The per-part memory and disk limits, the part count and request logging are inherited as
     * well, but the servlet bean method never calls these setters, so there they keep whatever the
     * parent holds.
     */
    @Override
    public ServletMultipartConfigProperties setMaxMemorySizePerPart(DataSize maxMemorySizePerPart) {
        super.setMaxMemorySizePerPart(maxMemorySizePerPart);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setEnableRequestLogging(boolean enableRequestLogging) {
        super.setEnableRequestLogging(enableRequestLogging);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setMaxParts(int maxParts) {
        super.setMaxParts(maxParts);
        return this;
    }

    @Override
    public ServletMultipartConfigProperties setMaxDiskUsagePerPart(DataSize maxDiskUsagePerPart) {
        super.setMaxDiskUsagePerPart(maxDiskUsagePerPart);
        return this;
    }
}
