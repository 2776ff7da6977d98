/*
 * The Aliyun OSS client's connection settings under platform.oss.alioss; the defaults are the SDK's.
 */
package org.zenritec.oss.config;

/**
 * A plain settings holder with no checks. Any value bound under its prefix, negatives included, is
 * kept as given for whatever builds the Aliyun client. PlatformOSSInfo exposes this object through
 * a getter only, so binding fills this instance.
 */
public class AliyunOSSInfo {

    /**
     * This is the size of the connection pool. It must be positive for any request to get a
     * connection.
     */
    private int maxConnections = 1024;

    // milliseconds, as the timeouts below
    private int socketTimeout = 50000;

    /**
     * 50,000 ms is 50 seconds, the same as the socket timeout.
     */
    private int connectionTimeout = 50000;

    /**
     * The default is -1, the same as connectionTTL, and it is left as is.
     */
    private int connectionRequestTimeout = -1;

    /**
     * This is a long, unlike the int timeouts. The default of 60,000 is one minute in
     * milliseconds.
     */
    private long idleConnectionTime = 60000;

    /**
     * The count of retries after a failed request, not of total attempts.
     */
    private int maxErrorRetry = 3;

    /**
     * A long with default -1, passed on unchanged.
     */
    private long connectionTTL = -1;

    private boolean useReaper = true;

    /**
     * 300,000 ms is 5 minutes for a whole request, far longer than the 50-second socket and
     * connect timeouts.
     */
    private int requestTimeout = 300000;

    /**
     * A long whose default equals the request timeout's number. No unit is set here.
     */
    private long slowRequestsThreshold = 300000;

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

    public long getIdleConnectionTime() {
        return idleConnectionTime;
    }

    public void setIdleConnectionTime(long idleConnectionTime) {
        this.idleConnectionTime = idleConnectionTime;
    }

    public int getMaxErrorRetry() {
        return maxErrorRetry;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }

    public long getConnectionTTL() {
        return connectionTTL;
    }

    public void setConnectionTTL(long connectionTTL) {
        this.connectionTTL = connectionTTL;
    }

    public boolean isUseReaper() {
        return useReaper;
    }

    public void setUseReaper(boolean useReaper) {
        this.useReaper = useReaper;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public long getSlowRequestsThreshold() {
        return slowRequestsThreshold;
    }

    public void setSlowRequestsThreshold(long slowRequestsThreshold) {
        this.slowRequestsThreshold = slowRequestsThreshold;
    }
}
