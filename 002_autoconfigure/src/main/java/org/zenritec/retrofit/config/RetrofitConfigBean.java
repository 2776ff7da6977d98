/*
 * What every Retrofit client is built with: the settings, the interceptors, the factory classes
 * and the registry of source OkHttp clients.
 */
package org.zenritec.retrofit.config;

import java.util.List;

import org.zenritec.okhttp.degrade.OkhttpDegraderInterceptor;
import org.zenritec.okhttp.interceptor.GlobalOkHttpInterceptor;
import org.zenritec.okhttp.interceptor.OkHttpNetworkInterceptor;
import org.zenritec.okhttp.registry.OkHttpClientRegistry;
import org.zenritec.retrofit.interceptor.RetrofitErrorDecoderInterceptor;
import org.zenritec.retrofit.interceptor.RetrofitServiceChooserInterceptor;
import org.zenritec.retrofit.log.RetrofitLoggerInterceptor;
import org.zenritec.retrofit.retry.RetrofitRetryInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Each RetrofitClientFactoryBean reads this bean when it builds its proxy. Everything except the
 * settings is set through setters after construction and starts null, so the lists the factory
 * iterates must be set before the first client is made.
 */
public class RetrofitConfigBean {

    /**
     * The only final field, set only by the constructor.
     */
    private final RetrofitConfigInfo retrofitConfigInfo;

    private List<GlobalOkHttpInterceptor> globalInterceptors;

    /**
     * Added as network interceptors after all application interceptors. Like the global list, it
     * must be non-null.
     */
    private List<OkHttpNetworkInterceptor> networkInterceptors;

    /**
     * The five single interceptors may stay null, because the client factory drops null ones. It
     * adds the others in the order service chooser, degrader, retry, error decoder, logger, which
     * differs from the field order here.
     */
    private OkhttpDegraderInterceptor degraderInterceptor;

    private RetrofitServiceChooserInterceptor serviceChooseInterceptor;

    private RetrofitRetryInterceptor retryInterceptor;

    private RetrofitLoggerInterceptor loggingInterceptor;

    private RetrofitErrorDecoderInterceptor errorDecoderInterceptor;

    /**
     * These are classes, not instances. For each class, the client factory uses a context bean of
     * that class when one exists, else instantiates it through its no-argument constructor, adding
     * them in list order. The list must be non-null.
     */
    private List<Class<? extends CallAdapter.Factory>> globalCallAdapterFactoryClasses;

    /**
     * These factories are added after the basic type converter and before Jackson. Retrofit asks
     * converter factories in the order they were added, so a class here only sees the types the
     * basic converter declines.
     */
    private List<Class<? extends Converter.Factory>> globalConverterFactoryClasses;

    private OkHttpClientRegistry sourceOkHttpClientRegistry;

    public RetrofitConfigBean(RetrofitConfigInfo retrofitConfigInfo) {
        this.retrofitConfigInfo = retrofitConfigInfo;
    }

    public RetrofitConfigInfo getRetrofitConfigInfo() {
        return retrofitConfigInfo;
    }

    public List<GlobalOkHttpInterceptor> getGlobalInterceptors() {
        return globalInterceptors;
    }

    public void setGlobalInterceptors(List<GlobalOkHttpInterceptor> globalInterceptors) {
        this.globalInterceptors = globalInterceptors;
    }

    public List<OkHttpNetworkInterceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public void setNetworkInterceptors(List<OkHttpNetworkInterceptor> networkInterceptors) {
        this.networkInterceptors = networkInterceptors;
    }

    public OkhttpDegraderInterceptor getDegraderInterceptor() {
        return degraderInterceptor;
    }

    public void setDegraderInterceptor(OkhttpDegraderInterceptor degraderInterceptor) {
        this.degraderInterceptor = degraderInterceptor;
    }

    public RetrofitServiceChooserInterceptor getServiceChooseInterceptor() {
        return serviceChooseInterceptor;
    }

    public void setServiceChooseInterceptor(RetrofitServiceChooserInterceptor serviceChooseInterceptor) {
        this.serviceChooseInterceptor = serviceChooseInterceptor;
    }

    public RetrofitRetryInterceptor getRetryInterceptor() {
        return retryInterceptor;
    }

    public void setRetryInterceptor(RetrofitRetryInterceptor retryInterceptor) {
        this.retryInterceptor = retryInterceptor;
    }

    public RetrofitLoggerInterceptor getLoggingInterceptor() {
        return loggingInterceptor;
    }

    public void setLoggingInterceptor(RetrofitLoggerInterceptor loggingInterceptor) {
        this.loggingInterceptor = loggingInterceptor;
    }

    public RetrofitErrorDecoderInterceptor getErrorDecoderInterceptor() {
        return errorDecoderInterceptor;
    }

    public void setErrorDecoderInterceptor(RetrofitErrorDecoderInterceptor errorDecoderInterceptor) {
        this.errorDecoderInterceptor = errorDecoderInterceptor;
    }

    public List<Class<? extends CallAdapter.Factory>> getGlobalCallAdapterFactoryClasses() {
        return globalCallAdapterFactoryClasses;
    }

    public void setGlobalCallAdapterFactoryClasses(List<Class<? extends CallAdapter.Factory>> globalCallAdapterFactoryClasses) {
        this.globalCallAdapterFactoryClasses = globalCallAdapterFactoryClasses;
    }

    public List<Class<? extends Converter.Factory>> getGlobalConverterFactoryClasses() {
        return globalConverterFactoryClasses;
    }

    public void setGlobalConverterFactoryClasses(List<Class<? extends Converter.Factory>> globalConverterFactoryClasses) {
        this.globalConverterFactoryClasses = globalConverterFactoryClasses;
    }

    public OkHttpClientRegistry getSourceOkHttpClientRegistry() {
        return sourceOkHttpClientRegistry;
    }

    public void setSourceOkHttpClientRegistry(OkHttpClientRegistry sourceOkHttpClientRegistry) {
        this.sourceOkHttpClientRegistry = sourceOkHttpClientRegistry;
    }
}
