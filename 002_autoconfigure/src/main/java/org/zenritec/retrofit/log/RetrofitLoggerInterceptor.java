/*
 * Logs each Retrofit call at the configured level: its method and URL, then its status and time.
 */
package org.zenritec.retrofit.log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.retrofit.config.RetrofitConfigInfo;

public class RetrofitLoggerInterceptor implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(RetrofitLoggerInterceptor.class);

    private final RetrofitConfigInfo.LoggerInfo loggerInfo;

    public RetrofitLoggerInterceptor(RetrofitConfigInfo.LoggerInfo loggerInfo) {
        this.loggerInfo = loggerInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        log("--> {} {}", request.method(), request.url());
        Response response = chain.proceed(request);
        log("<-- {} {} ({} ms)", response.code(), request.url(), (System.nanoTime() - start) / 1_000_000);
        return response;
    }

    private void log(String format, Object... arguments) {
        switch (loggerInfo.getLevel()) {
            case ERROR: logger.error(format, arguments); break;
            case WARN: logger.warn(format, arguments); break;
            case INFO: logger.info(format, arguments); break;
            case DEBUG: logger.debug(format, arguments); break;
            default: logger.trace(format, arguments);
        }
    }
}
