/*
 * A Redisson client's connection settings, of Redisson's own types: one server mode (single,
 * cluster or sentinel) and the thread counts, by default Redisson's.
 */
package org.zenritec.redis.redisson;

import org.redisson.config.ClusterServersConfig;
import org.redisson.config.Config;
import org.redisson.config.SentinelServersConfig;
import org.redisson.config.SingleServerConfig;

public class RedissonConfig {

    /**
     * A throwaway Redisson Config, read only while the thread-count fields below are initialised,
     * to copy Redisson's own defaults.
     */
    private static final Config REDISSON_DEFAULTS = new Config();

    /**
     * All three server configs start null, and setting one does not clear the others; which of
     * them a client uses is decided where the Redisson Config is built from these settings.
     */
    private SingleServerConfig singleServerConfig;

    private ClusterServersConfig clusterServersConfig;

    private SentinelServersConfig sentinelServersConfig;

    /**
     * Both thread counts start at Redisson's defaults rather than zero. A property left unset
     * therefore keeps Redisson's behaviour, while a bound value overrides it.
     */
    private int nettyThreads = REDISSON_DEFAULTS.getNettyThreads();

    private int threads = REDISSON_DEFAULTS.getThreads();

    public SingleServerConfig getSingleServerConfig() {
        return singleServerConfig;
    }

    public void setSingleServerConfig(SingleServerConfig singleServerConfig) {
        this.singleServerConfig = singleServerConfig;
    }

    public ClusterServersConfig getClusterServersConfig() {
        return clusterServersConfig;
    }

    public void setClusterServersConfig(ClusterServersConfig clusterServersConfig) {
        this.clusterServersConfig = clusterServersConfig;
    }

    public SentinelServersConfig getSentinelServersConfig() {
        return sentinelServersConfig;
    }

    public void setSentinelServersConfig(SentinelServersConfig sentinelServersConfig) {
        this.sentinelServersConfig = sentinelServersConfig;
    }

    public int getNettyThreads() {
        return nettyThreads;
    }

    public void setNettyThreads(int nettyThreads) {
        this.nettyThreads = nettyThreads;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }
}
