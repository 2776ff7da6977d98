/*
 * Logs each OkHttp call at debug level: its method and URL, then its status and time.
 */
package org.zenritec.okhttp.logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpLoggingInterceptor implements Interceptor {

    private static final Logger logger = LoggerFactory.getLogger(HttpLoggingInterceptor.class);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        logger.debug("--> {} {}", request.method(), request.url());
        Response response = chain.proceed(request);
        logger.debug("<-- {} {} ({} ms)", response.code(), request.url(), (System.nanoTime() - start) / 1_000_000);
        return response;
    }
}
