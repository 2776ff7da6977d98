/*
 * The Huawei OBS client's connection settings under platform.oss.huawei-obs; the defaults are the SDK's.
 */
package org.zenritec.oss.config;

/**
 * The same kind of plain holder as the Aliyun one, but with OBS's own defaults. idleConnectionTime
 * is an int here, where the Aliyun one is a long.
 */
public class HuaweiOBSInfo {

    /**
     * This pool holds 1,000 connections, against 1,024 for Aliyun and COS.
     */
    private int maxConnections = 1000;

    // milliseconds, as the timeouts below
    private int socketTimeout = 60000;

    /**
     * 60,000 ms is one minute, the same as the socket timeout.
     */
    private int connectionTimeout = 60000;

    /**
     * There is no initializer, so the default is Java's 0, unlike the -1 used by the Aliyun and
     * COS holders. Anything that builds the client gets 0 unless a value is bound.
     */
    private int connectionRequestTimeout;

    /**
     * 30,000 ms is 30 seconds.
     */
    private int idleConnectionTime = 30000;

    /**
     * Retries after a failure; 3 is the default.
     */
    private int maxErrorRetry = 3;

    public int getMaxConnections() {
        return maxConnections;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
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

    public int getIdleConnectionTime() {
        return idleConnectionTime;
    }

    public void setIdleConnectionTime(int idleConnectionTime) {
        this.idleConnectionTime = idleConnectionTime;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
