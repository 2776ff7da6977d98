/*
 * Makes the JDK HTTP client (java.net.http, HTTP/2 where the server speaks it) of the Feign
 * consumers, with the Feign connect time-out, and feign-java11's client over it.
 */
package org.zenritec.feign.http2client.config;

import java.net.http.HttpClient;
import java.time.Duration;

import feign.Client;
import feign.http2client.Http2Client;

import org.zenritec.feign.core.config.FeignConfigInfo;

public class Http2ClientFeignConsumerConfigurer {

    private final FeignConfigInfo configInfo;

    public Http2ClientFeignConsumerConfigurer(FeignConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    protected HttpClient httpClient() {
        return HttpClient.newBuilder().connectTimeout(Duration.ofMillis(configInfo.getConnectTimeout()))
            .followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    protected Client http2ClientFeignClient(HttpClient httpClient) {
        return new Http2Client(httpClient);
    }
}
