/*
 * Decrypts the request parameters that bind to a handler's plain, unannotated parameters of simple
 * types (text, numbers, dates...): the parameter of the same name is decrypted, then converted.
 */
package org.zenritec.core.web.remote.crypto.core.servlet;

import org.springframework.beans.BeanUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.zenritec.core.web.remote.crypto.config.PlatformApiCryptoInfo;
import org.zenritec.core.web.remote.crypto.core.ApiCrypto;

/**
 * Claims each handler parameter that has no annotation and whose type is simple for BeanUtils. It
 * reads the request parameter of the same name, decrypts it with ApiCrypto and converts the plain
 * text to the parameter's type through a binder from the handler's binder factory.
 */
public class ApiDecryptParamResolver implements HandlerMethodArgumentResolver {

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
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
                                  WebDataBinderFactory binderFactory) throws Exception {
        String name = parameter.getParameterName();
        // Servlet parameters include query string and form fields, and only the first value of a
        // repeated name is used.
        String value = webRequest.getParameter(name);
        // A missing parameter stays null and skips decryption. A value that fails to decrypt ends
        // the request with 400 from ApiCrypto.
        String decrypted = null == value ? null : ApiCrypto.decrypt(cryptoInfo, value);
        // With a null target, the binder serves only for type conversion: for a boolean parameter,
        // the decrypted text "true" becomes true.
        return binderFactory.createBinder(webRequest, null, name).convertIfNecessary(decrypted, parameter.getParameterType(), parameter);
    }
}
