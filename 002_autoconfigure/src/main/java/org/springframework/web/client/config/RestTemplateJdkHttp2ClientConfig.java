/*
 * Settings of a RestTemplate over the JDK HTTP client: connect and read time-outs, redirects, HTTP
 * version, HTTP/2 stream priority (the JDK's default when unset), and the level its exchanges are
 * logged at.
 */
package org.springframework.web.client.config;

import java.net.http.HttpClient;
import java.time.Duration;

import org.slf4j.event.Level;

/**
 * Each field starts with a default, so a property left unset keeps it: with no read time-out
 * given, a request waits 30 s.
 */
public class RestTemplateJdkHttp2ClientConfig {

    private Duration connectionTimeout = Duration.ofSeconds(10);

    private Duration readTimeout = Duration.ofSeconds(30);

    /**
     * NORMAL follows redirects except from HTTPS to HTTP.
     */
    private HttpClient.Redirect redirect = HttpClient.Redirect.NORMAL;

    /**
     * With HTTP_2, the JDK client falls back to HTTP/1.1 when the server doesn't offer HTTP/2.
     */
    private HttpClient.Version httpVersion = HttpClient.Version.HTTP_2;

    /**
     * Null means unset; the JDK builder accepts only 1 to 256 and throws IllegalArgumentException
     * outside that range.
     */
    private Integer http2Priority;

    /**
     * The level at which both lines of each exchange are logged.
     */
    private Level level = Level.DEBUG;

    public Duration getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(Duration connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public Duration getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(Duration readTimeout) {
        this.readTimeout = readTimeout;
    }

    public HttpClient.Redirect getRedirect() {
        return redirect;
    }

    public void setRedirect(HttpClient.Redirect redirect) {
        this.redirect = redirect;
    }

    public HttpClient.Version getHttpVersion() {
        return httpVersion;
    }

    public void setHttpVersion(HttpClient.Version httpVersion) {
        this.httpVersion = httpVersion;
    }

    public Integer getHttp2Priority() {
        return http2Priority;
    }

    public void setHttp2Priority(Integer http2Priority) {
        this.http2Priority = http2Priority;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }
}
