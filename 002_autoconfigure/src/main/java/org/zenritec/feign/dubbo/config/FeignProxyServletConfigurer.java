/*
 * The Feign interface routes of a servlet application: Spring MVC's handler adapter calls the
 * implementations, as it does every request mapping's handler, and writes what they answer as the
 * response body, as the consumer reads it.
 */
package org.zenritec.feign.dubbo.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.core.MethodParameter;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

public class FeignProxyServletConfigurer extends FeignProxyConfigurer {

    public FeignProxyServletConfigurer(ConfigurableBeanFactory beanFactory, RequestMappingHandlerAdapter adapter) {
        List<HandlerMethodReturnValueHandler> handlers = new ArrayList<>();
        handlers.add(new RequestResponseBodyMethodProcessor(adapter.getMessageConverters()) {
            @Override
            public boolean supportsReturnType(MethodParameter returnType) {
                return isFeignImplementation(returnType.getContainingClass());
            }
        });
        handlers.addAll(adapter.getReturnValueHandlers());
        adapter.setReturnValueHandlers(handlers);
    }

    public FeignProxyRequestHandlerMapping feignProxyRequestHandlerMapping() {
        return new FeignProxyRequestHandlerMapping();
    }

    /**
     * Asked right after the application's own request mappings, before the static resources.
     */
    public static class FeignProxyRequestHandlerMapping extends RequestMappingHandlerMapping {

        public FeignProxyRequestHandlerMapping() {
            setOrder(1);
        }

        @Override
        protected boolean isHandler(Class<?> beanType) {
            return isFeignImplementation(beanType);
        }
    }
}
