/*
 * A blocking HTTP client over Reactor Netty: sends a request with its headers and body and waits
 * for the whole response, within the connect and read time-outs (milliseconds).
 */
package org.zenritec.client.netty.http;

import java.time.Duration;
import java.util.Collection;
import java.util.Map;
import java.util.function.BiFunction;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelOption;
import io.netty.handler.codec.http.HttpMethod;
import reactor.core.publisher.Mono;
import reactor.netty.http.client.HttpClient;
import reactor.netty.http.client.HttpClientResponse;

public class NettyHttpClient {

    private final HttpClient httpClient;

    private final int readTimeout;

    public NettyHttpClient(int connectTimeout, int readTimeout) {
        this.httpClient = HttpClient.create().tcpConfiguration(tcp -> tcp.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeout));
        this.readTimeout = readTimeout;
    }

    /**
     * Hands the response and its body (empty when it has none) to the reader, and answers what the
     * reader makes of them.
     */
    public <R> R execute(String method, String url, Map<String, Collection<String>> headers, byte[] body,
                         BiFunction<HttpClientResponse, byte[], R> reader) {
        return httpClient.headers(outgoing -> headers.forEach(outgoing::add))
            .request(HttpMethod.valueOf(method)).uri(url)
            .send(Mono.just(Unpooled.wrappedBuffer(body == null ? new byte[0] : body)))
            .responseSingle((response, content) -> content.asByteArray().defaultIfEmpty(new byte[0])
                .map(bytes -> reader.apply(response, bytes)))
            .block(Duration.ofMillis(readTimeout));
    }
}
