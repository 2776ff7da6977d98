/*
 * The platform's HTTP client settings: HTTP/2 where the server speaks it, redirects followed
 * (except from HTTPS to HTTP), and a ten-second connect time-out.
 */
package org.zenritec.core.httpclient.http2client;

import java.net.http.HttpClient;
import java.time.Duration;

public class DefaultHttp2ClientFactory implements Http2ClientFactory {

    @Override
    public ClientBuilder createBuilder() {
        return new ClientBuilder(HttpClient.newBuilder().version(HttpClient.Version.HTTP_2)
            .followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(10)));
    }
}
