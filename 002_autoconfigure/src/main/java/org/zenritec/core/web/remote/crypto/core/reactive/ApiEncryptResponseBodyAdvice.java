/*
 * Encrypts every response body that WebFlux writes for a @ResponseBody handler: the client gets
 * the Base64 cipher text of the body's text, or of its JSON (a stream is collected into a list).
 * It runs ahead of WebFlux's own response body handler.
 */
package org.zenritec.core.web.remote.crypto.core.reactive;

import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.core.ReactiveAdapter;
import org.springframework.http.codec.HttpMessageWriter;
import org.springframework.web.reactive.HandlerResult;
import org.springframework.web.reactive.accept.RequestedContentTypeResolver;
import org.springframework.web.reactive.result.method.annotation.ResponseBodyResultHandler;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.ApiCrypto;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class ApiEncryptResponseBodyAdvice extends ResponseBodyResultHandler {

    private static final MethodParameter ENCRYPTED_BODY_TYPE;

    static {
        try {
            ENCRYPTED_BODY_TYPE = new MethodParameter(ApiEncryptResponseBodyAdvice.class.getDeclaredMethod("encryptedBody"), -1);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private final PlatformApiCryptoInfo cryptoInfo;

    public ApiEncryptResponseBodyAdvice(List<HttpMessageWriter<?>> writers, RequestedContentTypeResolver resolver,
                                        PlatformApiCryptoInfo cryptoInfo) {
        super(writers, resolver);
        this.cryptoInfo = cryptoInfo;
        setOrder(getOrder() - 1);
    }

    @Override
    public Mono<Void> handleResult(ServerWebExchange exchange, HandlerResult result) {
        Object value = result.getReturnValue();
        ReactiveAdapter adapter = getAdapterRegistry().getAdapter(result.getReturnType().resolve(), value);
        Mono<?> body = null == adapter ? Mono.justOrEmpty(value) :
                       adapter.isMultiValue() ? Flux.from(adapter.toPublisher(value)).collectList() : Mono.from(adapter.toPublisher(value));
        return writeBody(body.map(plain -> ApiCrypto.encrypt(cryptoInfo, plain)), ENCRYPTED_BODY_TYPE, exchange);
    }

    // Gives the declared type of what handleResult writes: a Mono of the cipher text.
    private static Mono<String> encryptedBody() {
        return Mono.empty();
    }
}
