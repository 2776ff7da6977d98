/*
 * Retrofit settings, bound from retrofit: the retry of failed connections, the log level of the
 * calls, the call adapter and converter factories of every client, and the degrade settings.
 */
package org.zenritec.retrofit.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.event.Level;

import retrofit2.CallAdapter;
import retrofit2.Converter;

public class RetrofitConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private RetryInfo retry = new RetryInfo();

    private LoggerInfo loggerInfo = new LoggerInfo();

    private List<Class<? extends CallAdapter.Factory>> callAdapterFactories = new ArrayList<>();

    private List<Class<? extends Converter.Factory>> converterFactories = new ArrayList<>();

    private DegradeInfo degrade = new DegradeInfo();

    public RetryInfo getRetry() {
        return retry;
    }

    public void setRetry(RetryInfo retry) {
        this.retry = retry;
    }

    public LoggerInfo getLoggerInfo() {
        return loggerInfo;
    }

    public void setLoggerInfo(LoggerInfo loggerInfo) {
        this.loggerInfo = loggerInfo;
    }

    public List<Class<? extends CallAdapter.Factory>> getCallAdapterFactories() {
        return callAdapterFactories;
    }

    public void setCallAdapterFactories(List<Class<? extends CallAdapter.Factory>> callAdapterFactories) {
        this.callAdapterFactories = callAdapterFactories;
    }

    public List<Class<? extends Converter.Factory>> getConverterFactories() {
        return converterFactories;
    }

    public void setConverterFactories(List<Class<? extends Converter.Factory>> converterFactories) {
        this.converterFactories = converterFactories;
    }

    public DegradeInfo getDegrade() {
        return degrade;
    }

    public void setDegrade(DegradeInfo degrade) {
        this.degrade = degrade;
    }

    /**
     * A call whose connection fails is sent again, up to max-retries times, interval-millis apart.
     */
    public static class RetryInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private int maxRetries = 2;

        private long intervalMillis = 100;

        public int getMaxRetries() {
            return maxRetries;
        }

        public void setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public long getIntervalMillis() {
            return intervalMillis;
        }

        public void setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }
    }

    /**
     * The level the calls are logged at.
     */
    public static class LoggerInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private Level level = Level.DEBUG;

        public Level getLevel() {
            return level;
        }

        public void setLevel(Level level) {
            this.level = level;
        }
    }

    /**
     * When a client's calls degrade (retrofit.degrade.provider chooses resilience4j or sentinel): once the
     * failed share of the last calls reaches the threshold (percent), the calls fail at once for the
     * wait.
     */
    public static class DegradeInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private float failureRateThreshold = 50;

        private int minimumCalls = 5;

        private int waitSeconds = 10;

        public float getFailureRateThreshold() {
            return failureRateThreshold;
        }

        public void setFailureRateThreshold(float failureRateThreshold) {
            this.failureRateThreshold = failureRateThreshold;
        }

        public int getMinimumCalls() {
            return minimumCalls;
        }

        public void setMinimumCalls(int minimumCalls) {
            this.minimumCalls = minimumCalls;
        }

        public int getWaitSeconds() {
            return waitSeconds;
        }

        public void setWaitSeconds(int waitSeconds) {
            this.waitSeconds = waitSeconds;
        }
    }
}
