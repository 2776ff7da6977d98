/*
 * Logs each RestTemplate exchange at the given level: its method and URI, then its status and time.
 */
package org.springframework.web.client.logger;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.zenritec.okhttp.logger.HttpLoggingInterceptor;

/**
 * The log line is written before the call is handed on, and the second line after the response
 * returns; the response is passed back unread, so its body stays whole for the caller.
 */
public class RestTemplateLoggingInterceptor implements ClientHttpRequestInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(RestTemplateLoggingInterceptor.class);

    private final Level level;

    public RestTemplateLoggingInterceptor(Level level) {
        this.level = level;
    }

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // nanoTime is monotonic, so the elapsed time is unaffected by clock changes.
        long start = System.nanoTime();
        HttpLoggingInterceptor.log(logger, level, "--> {} {}", request.getMethodValue(), request.getURI());
        // If execute throws, the exception propagates and no response line is logged.
        ClientHttpResponse response = execution.execute(request, body);
        HttpLoggingInterceptor.log(logger, level, "<-- {} {} ({} ms)", response.getRawStatusCode(), request.getURI(),
                (System.nanoTime() - start) / 1_000_000);
        return response;
    }
}
