/*
 * Logs each OkHttp call at the given level (debug unless given): its method and URL, then its
 * status and time.
 */
package org.zenritec.okhttp.logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * Used as an OkHttp application interceptor, it sees each call once as the application made it:
 * one "-->" line before sending and one "<--" line after the response arrives.
 */
public class HttpLoggingInterceptor implements Interceptor {

    /**
     * The logger is named after this class, so the SLF4J configuration for this class name decides
     * whether the lines at the chosen level appear.
     */
    private static final Logger logger = LoggerFactory.getLogger(HttpLoggingInterceptor.class);

    private final Level level;

    public HttpLoggingInterceptor() {
        // DEBUG is the default, so these lines stay hidden unless debug logging is on for this
        // class.
        this(Level.DEBUG);
    }

    public HttpLoggingInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The clock starts before the request line is logged, so the time covers everything down
        // the chain until the response headers come back. The body is not read here.
        long start = System.nanoTime();
        log(logger, level, "--> {} {}", request.method(), request.url());
        // If the call fails, the exception goes up from here and no "<--" line is written.
        Response response = chain.proceed(request);
        // Integer division truncates, so 1,999,999 ns is logged as 1 ms.
        log(logger, level, "<-- {} {} ({} ms)", response.code(), request.url(), (System.nanoTime() - start) / 1_000_000);
        return response;
    }

    public static void log(Logger logger, Level level, String format, Object... arguments) {
        // TRACE and any other level fall through to trace. A null level throws
        // NullPointerException at the switch.
        switch (level) {
            case ERROR: logger.error(format, arguments); break;
            case WARN: logger.warn(format, arguments); break;
            case INFO: logger.info(format, arguments); break;
            case DEBUG: logger.debug(format, arguments); break;
            default: logger.trace(format, arguments);
        }
    }
}
