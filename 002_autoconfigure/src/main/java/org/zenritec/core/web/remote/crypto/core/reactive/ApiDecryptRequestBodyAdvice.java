/*
 * Decrypts every WebFlux request body before the application's message readers read it into a
 * handler's parameter.
 */
package org.zenritec.core.web.remote.crypto.core.reactive;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.codec.HttpMessageReader;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.ApiCrypto;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Runs as a WebFilter in front of each exchange. It joins the whole body into one buffer, reads it
 * as UTF-8 text and decrypts it. The rest of the chain then gets a decorated request whose body is
 * the plain bytes and whose headers match their length. A request with no body passes through
 * unchanged.
 */
public class ApiDecryptRequestBodyAdvice implements WebFilter {

    private final PlatformApiCryptoInfo cryptoInfo;

    /**
     * @param messageReaders the application's readers, which read the decrypted bodies as any other
     */
    public ApiDecryptRequestBodyAdvice(List<HttpMessageReader<?>> messageReaders, PlatformApiCryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // join waits for the complete body, because the cipher text decrypts only as a whole.
        return DataBufferUtils.join(exchange.getRequest().getBody()).map(buffer -> {
            String encrypted = buffer.toString(StandardCharsets.UTF_8);
            // The joined buffer is released as soon as its text is copied out, returning it to its
            // pool.
            DataBufferUtils.release(buffer);
            return encrypted;
        }).defaultIfEmpty("").flatMap(encrypted -> {
            if (encrypted.isEmpty()) {
                return chain.filter(exchange);
            }
            // Text that isn't Base64 or doesn't decrypt fails the exchange with 400 from
            // ApiCrypto.
            byte[] decrypted = ApiCrypto.decrypt(cryptoInfo, encrypted).getBytes(StandardCharsets.UTF_8);
            HttpHeaders headers = new HttpHeaders();
            headers.putAll(exchange.getRequest().getHeaders());
            // Content-Length is set to the plain size, and Transfer-Encoding is dropped because a
            // body with a fixed length must not also declare chunked encoding.
            headers.remove(HttpHeaders.TRANSFER_ENCODING);
            headers.setContentLength(decrypted.length);
            ServerHttpRequestDecorator request = new ServerHttpRequestDecorator(exchange.getRequest()) {
                @Override
                public HttpHeaders getHeaders() {
                    return headers;
                }

                @Override
                public Flux<DataBuffer> getBody() {
                    // Each subscription wraps the same decrypted array in a fresh buffer from the
                    // response's factory.
                    return Flux.just(exchange.getResponse().bufferFactory().wrap(decrypted));
                }
            };
            return chain.filter(exchange.mutate().request(request).build());
        });
    }
}
