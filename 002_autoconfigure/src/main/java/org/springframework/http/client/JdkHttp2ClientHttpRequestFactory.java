/*
 * A request factory whose requests go through the JDK HTTP client (java.net.http), each waiting for
 * its response within the read time-out.
 */
package org.springframework.http.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Set;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

/**
 * Spring's buffering request collects the headers and the whole body; executeInternal then turns
 * them into one blocking exchange on the shared HttpClient and wraps the JDK response as a Spring
 * one.
 */
public class JdkHttp2ClientHttpRequestFactory implements ClientHttpRequestFactory {

    /** Headers that the JDK client sets itself and refuses from its callers. */
    private static final Set<String> RESTRICTED = Set.of("connection", "content-length", "expect", "host", "upgrade");

    private final HttpClient httpClient;

    /**
     * Set as the per-request timeout: when the response isn't received within it, send throws
     * HttpTimeoutException, an IOException.
     */
    private final Duration readTimeout;

    public JdkHttp2ClientHttpRequestFactory(HttpClient httpClient, Duration readTimeout) {
        this.httpClient = httpClient;
        this.readTimeout = readTimeout;
    }

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) {
        return new AbstractBufferingClientHttpRequest() {
            @Override
            public String getMethodValue() {
                return httpMethod.name();
            }

            @Override
            public URI getURI() {
                return uri;
            }

            @Override
            protected ClientHttpResponse executeInternal(HttpHeaders headers, byte[] body) throws IOException {
                HttpRequest.Builder request = HttpRequest.newBuilder(uri).timeout(readTimeout)
                    .method(httpMethod.name(), HttpRequest.BodyPublishers.ofByteArray(body));
                headers.forEach((name, values) -> {
                    // Lower-casing catches Content-Length, HOST and the like in any case; the JDK
                    // builder throws IllegalArgumentException on these, and it computes the length
                    // from the publisher itself.
                    if (!RESTRICTED.contains(name.toLowerCase())) {
                        values.forEach(value -> request.header(name, value));
                    }
                });
                try {
                    // ofInputStream makes send return once the headers are in; the body is read
                    // later through getBody.
                    return response(httpClient.send(request.build(), HttpResponse.BodyHandlers.ofInputStream()));
                } catch (InterruptedException e) {
                    // The interrupt flag is restored and the exception wrapped, because
                    // executeInternal may throw only IOException.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException(e.getMessage());
                }
            }
        };
    }

    private static ClientHttpResponse response(HttpResponse<InputStream> response) {
        HttpHeaders headers = new HttpHeaders();
        // Every name is copied with all its values, so multi-valued headers survive.
        response.headers().map().forEach(headers::addAll);
        return new AbstractClientHttpResponse() {
            @Override
            public int getRawStatusCode() {
                return response.statusCode();
            }

            @Override
            public String getStatusText() {
                // The JDK response carries no reason phrase, so the status text is always empty.
                return "";
            }

            @Override
            public HttpHeaders getHeaders() {
                return headers;
            }

            @Override
            public InputStream getBody() {
                // Returns the same stream on each call, so the body can be read only once.
                return response.body();
            }

            @Override
            public void close() {
                try {
                    // Closing the body stream ends the exchange; an IOException from it is
                    // ignored.
                    response.body().close();
                } catch (IOException e) {
                    // closing an exhausted stream
                }
            }
        };
    }
}
