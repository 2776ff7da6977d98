/*
 * Exposes the inherited XxlJobConfig settings as a properties type, adding only a readable string
 * form of them.
 */
package org.zenritec.autoconfigure.xxljob;

import org.zenritec.xxljob.config.XxlJobConfig;

/**
 * Xxl job config properties.
 *
 */
public class XxlJobProperties extends XxlJobConfig {

    /**
     * Instantiates a new Xxl job config properties.
     */
    public XxlJobProperties() {
    }

    @Override
    public String toString() {
        // Values come from the inherited getters at call time, so the string shows the current
        // settings under the label XxlJobConfigProperties.
        return "XxlJobConfigProperties [isEnabled()=" + isEnabled() + ", getAdminAddresses()=" + getAdminAddresses() + ", getAppname()=" + getAppname()
               + ", getIp()=" + getIp() + ", getPort()=" + getPort() + ", getAccessToken()=" + getAccessToken() + ", getLogPath()=" + getLogPath() + ", getLogRetentionDays()="
               + getLogRetentionDays() + "]";
    }

}
