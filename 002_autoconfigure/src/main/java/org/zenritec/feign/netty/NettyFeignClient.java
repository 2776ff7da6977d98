/*
 * A Feign client that sends each request through the Netty HTTP client.
 */
package org.zenritec.feign.netty;

import feign.Client;
import feign.Request;
import feign.Response;

import org.zenritec.client.netty.http.NettyHttpClient;
import org.zenritec.netty.http.headers.Headers;

/**
 * Time-outs are those the NettyHttpClient was built with; the per-request Feign options are not
 * passed on to it.
 */
public class NettyFeignClient implements Client {

    private final NettyHttpClient httpClient;

    public NettyFeignClient(NettyHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public Response execute(Request request, Request.Options options) {
        // The callback turns the Netty response into Feign's Response, keeping the original
        // request, the status code and reason phrase, the headers converted by Headers.toMap, and
        // the body.
        return httpClient.execute(request.httpMethod().name(), request.url(), request.headers(), request.body(),
                (response, body) -> Response.builder().request(request).status(response.status().code())
                    .reason(response.status().reasonPhrase()).headers(Headers.toMap(response.responseHeaders()))
                    .body(body).build());
    }
}
