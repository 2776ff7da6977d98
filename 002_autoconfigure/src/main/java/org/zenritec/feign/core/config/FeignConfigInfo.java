/*
 * Feign settings, bound from feign: the connect and read time-outs of the consumers' HTTP client,
 * in milliseconds.
 */
package org.zenritec.feign.core.config;

public class FeignConfigInfo {

    private int connectTimeout = 10_000;

    private int readTimeout = 60_000;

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
