/*
 * Makes the OkHttp client of the Feign consumers: its connection pool, its logging interceptor, and
 * feign-okhttp's client over an OkHttp client with the Feign time-outs and the interceptor beans.
 */
package org.zenritec.feign.core.config;

import java.util.concurrent.TimeUnit;

import feign.Client;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.springframework.beans.factory.ObjectProvider;
import org.zenritec.okhttp.logger.HttpLoggingInterceptor;

public class OkHttpFeignConsumerConfigurer {

    private final FeignConfigInfo configInfo;

    public OkHttpFeignConsumerConfigurer(FeignConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public HttpLoggingInterceptor loggingInterceptor() {
        return new HttpLoggingInterceptor();
    }

    public ConnectionPool okHttp3ConnectionPool() {
        return new ConnectionPool();
    }

    public Client okHttpFeignClient(ConnectionPool connectionPool, ObjectProvider<Interceptor> interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectionPool(connectionPool)
            .connectTimeout(configInfo.getConnectTimeout(), TimeUnit.MILLISECONDS)
            .readTimeout(configInfo.getReadTimeout(), TimeUnit.MILLISECONDS);
        interceptors.orderedStream().forEach(builder::addInterceptor);
        return new feign.okhttp.OkHttpClient(builder.build());
    }
}
