/*
 * Logs each Retrofit call at the configured level, through the OkHttp logging interceptor.
 */
package org.zenritec.retrofit.log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.zenritec.okhttp.logger.HttpLoggingInterceptor;
import org.zenritec.retrofit.config.RetrofitConfigInfo;

public class RetrofitLoggerInterceptor implements Interceptor {

    /**
     * Built once, at the configured level, and shared by every call through this interceptor.
     */
    private final HttpLoggingInterceptor logging;

    public RetrofitLoggerInterceptor(RetrofitConfigInfo.LoggerInfo loggerInfo) {
        this.logging = new HttpLoggingInterceptor(loggerInfo.getLevel());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The chain is handed over whole. The logging interceptor proceeds the call itself, and
        // its response is returned.
        return logging.intercept(chain);
    }
}
