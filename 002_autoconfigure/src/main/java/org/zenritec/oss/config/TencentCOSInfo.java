/*
 * The Tencent COS client's connection settings under platform.oss.tencent-cos; the defaults are the SDK's.
 */
package org.zenritec.oss.config;

/**
 * COS settings holder. The pool size is called maxConnectionsCount here, not maxConnections, so
 * its bound property name differs from the Aliyun and OBS ones.
 */
public class TencentCOSInfo {

    /**
     * The pool size; 1,024 matches the Aliyun default.
     */
    private int maxConnectionsCount = 1024;

    // milliseconds, as the timeouts below
    private int socketTimeout = 30000;

    /**
     * 30,000 ms is 30 seconds, the same as the socket timeout.
     */
    private int connectionTimeout = 30000;

    /**
     * The default is -1, as in the Aliyun holder; OBS uses 0.
     */
    private int connectionRequestTimeout = -1;

    public int getMaxConnectionsCount() {
        return maxConnectionsCount;
    }

    public void setMaxConnectionsCount(int maxConnectionsCount) {
        this.maxConnectionsCount = maxConnectionsCount;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public void setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
    }
}
