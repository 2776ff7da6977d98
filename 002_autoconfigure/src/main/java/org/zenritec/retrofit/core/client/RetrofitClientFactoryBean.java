/*
 * Makes the proxy of one Retrofit client interface: an OkHttp client (the named source client of
 * the registry, else a new one) with the global interceptors, its @Intercept one, then the service chooser, the
 * degrader, the retry, the error decoder and the logger, and the network interceptors; Retrofit
 * over it with the configured call adapter factories, the basic type converters, the configured
 * converter factories and Jackson; its base URL that of @RetrofitClient.
 */
package org.zenritec.retrofit.core.client;

import java.util.Objects;
import java.util.stream.Stream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.zenritec.retrofit.annotation.Intercept;
import org.zenritec.retrofit.annotation.RetrofitClient;
import org.zenritec.retrofit.config.RetrofitConfigBean;
import org.zenritec.retrofit.core.converter.BasicTypeConverterFactory;
import org.zenritec.retrofit.interceptor.BasePathMatchInterceptor;

public class RetrofitClientFactoryBean<T> implements FactoryBean<T>, ApplicationContextAware {

    private Class<T> type;

    private ApplicationContext applicationContext;

    public void setType(Class<T> type) {
        this.type = type;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public Class<?> getObjectType() {
        return type;
    }

    @Override
    public T getObject() {
        RetrofitConfigBean config = applicationContext.getBean(RetrofitConfigBean.class);
        RetrofitClient client = type.getAnnotation(RetrofitClient.class);
        OkHttpClient.Builder okHttp = (client.sourceOkHttp().isEmpty() ? new OkHttpClient()
                : config.getSourceOkHttpClientRegistry().get(client.sourceOkHttp())).newBuilder();
        config.getGlobalInterceptors().forEach(okHttp::addInterceptor);
        Intercept intercept = type.getAnnotation(Intercept.class);
        if (intercept != null) {
            BasePathMatchInterceptor interceptor = applicationContext.getBean(intercept.handler());
            interceptor.setInclude(intercept.include());
            interceptor.setExclude(intercept.exclude());
            okHttp.addInterceptor(interceptor);
        }
        Stream.<Interceptor>of(config.getServiceChooseInterceptor(), config.getDegraderInterceptor(), config.getRetryInterceptor(),
                config.getErrorDecoderInterceptor(), config.getLoggingInterceptor()).filter(Objects::nonNull).forEach(okHttp::addInterceptor);
        config.getNetworkInterceptors().forEach(okHttp::addNetworkInterceptor);
        Retrofit.Builder retrofit = new Retrofit.Builder()
            .baseUrl(applicationContext.getEnvironment().resolveRequiredPlaceholders(client.baseUrl())).client(okHttp.build());
        config.getGlobalCallAdapterFactoryClasses().forEach(factory -> retrofit.addCallAdapterFactory(instance(factory)));
        retrofit.addConverterFactory(applicationContext.getBeanProvider(BasicTypeConverterFactory.class)
            .getIfAvailable(BasicTypeConverterFactory::getInstance));
        config.getGlobalConverterFactoryClasses().forEach(factory -> retrofit.addConverterFactory(instance(factory)));
        applicationContext.getBeanProvider(JacksonConverterFactory.class).ifAvailable(retrofit::addConverterFactory);
        return retrofit.build().create(type);
    }

    private <F> F instance(Class<F> factory) {
        return applicationContext.getBeanProvider(factory).getIfAvailable(() -> BeanUtils.instantiateClass(factory));
    }
}
