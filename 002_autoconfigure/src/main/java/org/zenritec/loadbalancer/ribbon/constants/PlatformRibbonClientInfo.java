/*
 * Settings that every Ribbon client takes: its connect and read time-outs, in milliseconds.
 */
package org.zenritec.loadbalancer.ribbon.constants;

import com.netflix.client.config.DefaultClientConfigImpl;

public class PlatformRibbonClientInfo {

    /**
     * Starts at Ribbon's own default, so a client keeps the library value unless connectTimeout is
     * bound; ribbonClientConfig copies it onto each client's config.
     */
    private int connectTimeout = DefaultClientConfigImpl.DEFAULT_CONNECT_TIMEOUT;

    /**
     * Like the connect time-out, this starts at Ribbon's default read time-out until it is bound.
     */
    private int readTimeout = DefaultClientConfigImpl.DEFAULT_READ_TIMEOUT;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
