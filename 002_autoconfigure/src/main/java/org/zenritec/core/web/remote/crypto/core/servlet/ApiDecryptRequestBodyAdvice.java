/*
 * Decrypts every request body before Spring MVC reads it into a handler's parameter.
 */
package org.zenritec.core.web.remote.crypto.core.servlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.springframework.core.MethodParameter;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdviceAdapter;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.ApiCrypto;

/**
 * As a controller advice, it hooks into Spring MVC's request body reading. Before any converter
 * reads a body, it reads the whole body as UTF-8 and decrypts it. It then replaces the message
 * with one that serves the plain bytes from memory under adjusted headers.
 */
@ControllerAdvice
public class ApiDecryptRequestBodyAdvice extends RequestBodyAdviceAdapter {

    private final PlatformApiCryptoInfo cryptoInfo;

    public ApiDecryptRequestBodyAdvice(PlatformApiCryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }

    @Override
    public boolean supports(MethodParameter methodParameter, Type targetType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Returning true makes every body read decrypted, whatever the handler, target type or
        // converter.
        return true;
    }

    @Override
    public HttpInputMessage beforeBodyRead(HttpInputMessage inputMessage, MethodParameter parameter, Type targetType,
                                           Class<? extends HttpMessageConverter<?>> converterType) throws IOException {
        // This reads the original stream to its end, so the replacement message must carry the
        // body from here on.
        String encrypted = StreamUtils.copyToString(inputMessage.getBody(), StandardCharsets.UTF_8);
        // Text that isn't Base64 or doesn't decrypt ends the request with 400 from ApiCrypto.
        byte[] decrypted = ApiCrypto.decrypt(cryptoInfo, encrypted).getBytes(StandardCharsets.UTF_8);
        HttpHeaders headers = new HttpHeaders();
        headers.putAll(inputMessage.getHeaders());
        // Content-Length changes to the plain size, since the received value counted the Base64
        // text. With AES and PKCS5 padding, a 20-byte JSON body travels as 32 cipher bytes, which
        // is 44 Base64 characters.
        headers.setContentLength(decrypted.length);
        return new HttpInputMessage() {
            @Override
            public InputStream getBody() {
                // Each call returns a new stream over the same array, so the body can be read more
                // than once.
                return new ByteArrayInputStream(decrypted);
            }

            @Override
            public HttpHeaders getHeaders() {
                return headers;
            }
        };
    }
}
