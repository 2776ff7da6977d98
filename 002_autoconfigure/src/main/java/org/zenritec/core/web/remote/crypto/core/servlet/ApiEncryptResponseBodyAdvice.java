/*
 * Encrypts every response body that Spring MVC writes for a handler: the client gets the Base64
 * cipher text of the body's text, or of its JSON.
 */
package org.zenritec.core.web.remote.crypto.core.servlet;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.ApiCrypto;

/**
 * As a ResponseBodyAdvice, it runs after the handler returns and before the chosen converter
 * writes. It replaces the body with its Base64 cipher text from ApiCrypto, which first turns any
 * non-text body into JSON.
 */
@ControllerAdvice
public class ApiEncryptResponseBodyAdvice implements ResponseBodyAdvice<Object> {

    private final PlatformApiCryptoInfo cryptoInfo;

    public ApiEncryptResponseBodyAdvice(PlatformApiCryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }

    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Returning true applies encryption to every return type and converter, with no handler
        // exempt.
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType,
                                  Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request,
                                  ServerHttpResponse response) {
        // A null body stays null and nothing is encrypted. Any other value is replaced by a
        // String, which the selected converter then writes.
        return null == body ? null : ApiCrypto.encrypt(cryptoInfo, body);
    }
}
