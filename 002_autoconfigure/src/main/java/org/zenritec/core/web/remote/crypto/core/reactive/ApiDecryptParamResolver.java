/*
 * Decrypts the query parameters that bind to a handler's plain, unannotated parameters of simple
 * types (text, numbers, dates...): the parameter of the same name is decrypted, then converted.
 */
package org.zenritec.core.web.remote.crypto.core.reactive;

import org.springframework.beans.BeanUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.reactive.BindingContext;
import org.springframework.web.reactive.result.method.SyncHandlerMethodArgumentResolver;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.ApiCrypto;

/**
 * Claims each handler parameter that has no annotation and whose type is simple for BeanUtils. It
 * reads the first query parameter of the same name, decrypts it with ApiCrypto and converts the
 * plain text to the parameter's type through the exchange's data binder.
 */
public class ApiDecryptParamResolver implements SyncHandlerMethodArgumentResolver {

    private final PlatformApiCryptoInfo cryptoInfo;

    public ApiDecryptParamResolver(PlatformApiCryptoInfo cryptoInfo) {
        this.cryptoInfo = cryptoInfo;
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Any annotation, such as @RequestParam, leaves the parameter to other resolvers, and so
        // does a non-simple type such as a form bean.
        return parameter.getParameterAnnotations().length == 0 && BeanUtils.isSimpleProperty(parameter.getParameterType());
    }

    @Override
    public Object resolveArgumentValue(MethodParameter parameter, BindingContext bindingContext, ServerWebExchange exchange) {
        String name = parameter.getParameterName();
        String value = exchange.getRequest().getQueryParams().getFirst(name);
        // A missing parameter stays null and skips decryption. A value that fails to decrypt ends
        // the request with 400 from ApiCrypto.
        String decrypted = null == value ? null : ApiCrypto.decrypt(cryptoInfo, value);
        // For an int parameter, the decrypted text "42" becomes 42.
        return bindingContext.createDataBinder(exchange, name).convertIfNecessary(decrypted, parameter.getParameterType(), parameter);
    }
}
