/*
 * Makes builders of JDK HTTP clients (java.net.http) with the platform's settings.
 */
package org.zenritec.core.httpclient.http2client;

import java.net.http.HttpClient;

public interface Http2ClientFactory {

    ClientBuilder createBuilder();

    /**
     * A client builder with the factory's settings, which the caller may change before it builds.
     */
    final class ClientBuilder {

        private final HttpClient.Builder builder;

        public ClientBuilder(HttpClient.Builder builder) {
            this.builder = builder;
        }

        public HttpClient.Builder getBuilder() {
            return builder;
        }
    }
}
