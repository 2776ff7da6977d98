/*
 * Makes the proxy of one consumer interface: a Feign client that reads the interface's Spring MVC
 * annotations (the context's SpringMvcContract, else one of its own), goes through the context's
 * Feign client (the chosen HTTP client) and builder when there are such beans, applies the request
 * interceptors, writes and reads JSON (text as it is), and calls the URL that
 * feign.client.consumer.urls gives for the interface's simple name.
 */
package org.zenritec.feign.core.annotation;

import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import feign.Client;
import feign.Feign;
import feign.Request;
import feign.RequestInterceptor;
import feign.codec.Decoder;
import feign.codec.Encoder;
import feign.codec.StringDecoder;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.core.convert.support.DefaultConversionService;
import org.zenritec.feign.core.annotation.mvc.SpringMvcContract;
import org.zenritec.feign.core.config.FeignConfigInfo;
import org.zenritec.feign.core.config.FeignConsumerConfigInfo;

public class ServletFeignConsumerFactoryBean<T> implements FactoryBean<T>, BeanFactoryAware {

    private Class<T> type;

    private BeanFactory beanFactory;

    public void setType(Class<T> type) {
        this.type = type;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public Class<?> getObjectType() {
        return type;
    }

    @Override
    public T getObject() {
        String url = beanFactory.getBean(FeignConsumerConfigInfo.class).getUrls().get(type.getSimpleName());
        if (url == null) {
            throw new IllegalStateException("No URL for the Feign consumer " + type.getName()
                    + ": set feign.client.consumer.urls." + type.getSimpleName());
        }
        ObjectMapper mapper = beanFactory.getBeanProvider(ObjectMapper.class).getIfAvailable(ObjectMapper::new);
        Encoder json = new JacksonEncoder(mapper);
        Decoder jsonDecoder = new JacksonDecoder(mapper);
        Feign.Builder builder = beanFactory.getBeanProvider(Feign.Builder.class).getIfAvailable(Feign::builder)
            .contract(beanFactory.getBeanProvider(SpringMvcContract.class)
                .getIfAvailable(() -> new SpringMvcContract(DefaultConversionService.getSharedInstance())))
            .encoder((body, bodyType, template) -> (body instanceof String ? new Encoder.Default() : json).encode(body, bodyType, template))
            .decoder((response, returnType) -> (returnType == String.class ? new StringDecoder() : jsonDecoder).decode(response, returnType))
            .requestInterceptors(beanFactory.getBeanProvider(RequestInterceptor.class).orderedStream().collect(Collectors.toList()));
        beanFactory.getBeanProvider(FeignConfigInfo.class).ifAvailable(config ->
                builder.options(new Request.Options(config.getConnectTimeout(), config.getReadTimeout())));
        beanFactory.getBeanProvider(Client.class).ifAvailable(builder::client);
        return beanFactory.getBeanProvider(FeignTargetFactory.class).getIfAvailable(() -> new FeignTargetFactory() {
        }).target(builder, type, url);
    }
}
