/*
 * Wires Sentinel-based degradation into Retrofit calls when Retrofit and Sentinel are available
 * and retrofit.degrade.provider equals sentinel. The degrader is built from the degrade section of
 * RetrofitProperties and the Spring Environment. The interceptor wraps it under the
 * OkhttpDegraderInterceptor type that RetrofitAutoConfiguration hands to RetrofitConfigBean.
 * Because the property must equal one exact value, this class and the Resilience4j configuration
 * are never both active through that property.
 */
package org.zenritec.autoconfigure.retrofit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.zenritec.autoconfigure.retrofit.condition.ConditionalOnRetrofitAvailable;
import org.zenritec.autoconfigure.sentinel.condition.ConditionalOnSentinelAvailable;
import org.zenritec.okhttp.degrade.OkhttpDegraderInterceptor;
import org.zenritec.retrofit.degrade.sentinel.RetrofitSentinelDegrader;
import org.zenritec.retrofit.degrade.sentinel.RetrofitSentinelDegraderInterceptor;

@Configuration
@ConditionalOnRetrofitAvailable
@ConditionalOnSentinelAvailable
@ConditionalOnProperty(name = "retrofit.degrade.provider", havingValue = "sentinel")
public class RetrofitSentinelAutoConfiguration {

    private static final Logger LOGGER = LoggerFactory.getLogger(RetrofitSentinelAutoConfiguration.class);

    public RetrofitSentinelAutoConfiguration() {
        LOGGER.info("Loading {} bean.", RetrofitSentinelAutoConfiguration.class.getSimpleName());
    }

    @Bean
    @ConditionalOnMissingBean
    protected RetrofitSentinelDegrader retrofitSentinelDegrader(RetrofitProperties retrofitProperties, Environment environment) {
        LOGGER.info("Loading {} bean.", RetrofitSentinelDegrader.class.getSimpleName());
        return new RetrofitSentinelDegrader(retrofitProperties.getDegrade(),environment);
    }

    /**
     * As with the Resilience4j variant, an existing OkhttpDegraderInterceptor bean of any kind
     * suppresses this one.
     */
    @Bean
    @ConditionalOnMissingBean
    protected OkhttpDegraderInterceptor retrofitSentinelDegraderInterceptor(RetrofitSentinelDegrader retrofitSentinelDegrader) {
        LOGGER.info("Loading {} bean.", RetrofitSentinelDegraderInterceptor.class.getSimpleName());
        return new RetrofitSentinelDegraderInterceptor(retrofitSentinelDegrader);
    }

}
