/*
 * Declares the default beans a Retrofit client setup needs when Retrofit is on the classpath:
 * bound properties, error decoding, retry, logging, service-instance choosing, a Jackson converter
 * and an OkHttp client registry. Most methods carry @ConditionalOnMissingBean, so an application
 * bean of the same type replaces the default. Everything meets in retrofitConfigBean, which takes
 * the properties, the interceptors and the registry as parameters, so Spring builds those first
 * and hands them to one RetrofitConfigBean. Optional extension points are pulled through
 * ObjectProvider, so missing global, network or degrade interceptors do not block startup.
 */
package org.zenritec.autoconfigure.retrofit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.zenritec.autoconfigure.jackson.condition.ConditionalOnJacksonDatabindAvailable;
import org.zenritec.autoconfigure.retrofit.condition.ConditionalOnRetrofitAvailable;
import org.zenritec.okhttp.codec.OkHttpErrorDecoder;
import org.zenritec.okhttp.degrade.OkhttpDegraderInterceptor;
import org.zenritec.okhttp.interceptor.GlobalOkHttpInterceptor;
import org.zenritec.okhttp.interceptor.OkHttpNetworkInterceptor;
import org.zenritec.okhttp.registry.OkHttpClientRegistrar;
import org.zenritec.okhttp.registry.OkHttpClientRegistry;
import org.zenritec.retrofit.config.RetrofitConfigBean;
import org.zenritec.retrofit.core.converter.BasicTypeConverterFactory;
import org.zenritec.retrofit.interceptor.RetrofitErrorDecoderInterceptor;
import org.zenritec.retrofit.interceptor.RetrofitServiceChooserInterceptor;
import org.zenritec.retrofit.log.RetrofitLoggerInterceptor;
import org.zenritec.retrofit.retry.RetrofitRetryInterceptor;
import org.zenritec.sdk.http.loadbalancer.HttpServiceInstanceIdChooser;

import retrofit2.converter.jackson.JacksonConverterFactory;

@Configuration
@ConditionalOnRetrofitAvailable
public class RetrofitAutoConfiguration {

	private static final Logger LOGGER = LoggerFactory.getLogger(RetrofitAutoConfiguration.class);

	public RetrofitAutoConfiguration() {
		LOGGER.info("Loading {} bean.", RetrofitAutoConfiguration.class.getSimpleName());
	}

	/**
	 * Binds every retrofit.* property onto a fresh RetrofitProperties; the retry, logger, degrade
	 * and factory settings read by the other beans all come from this one object.
	 */
	@Bean
	@ConditionalOnMissingBean
	@ConfigurationProperties(prefix = "retrofit")
	protected RetrofitProperties retrofitProperties() {
		LOGGER.info("Loading {} bean.", RetrofitProperties.class.getSimpleName());
		return new RetrofitProperties();
	}

	/**
	 * Has no missing-bean guard, so this bean is declared whenever this configuration loads; it
	 * returns whatever BasicTypeConverterFactory.getInstance supplies.
	 */
	@Bean
	protected BasicTypeConverterFactory basicTypeConverterFactory() {
		LOGGER.info("Loading {} bean.", BasicTypeConverterFactory.class.getSimpleName());
		return BasicTypeConverterFactory.getInstance();
	}

	/**
	 * Gathers every OkHttpClientRegistrar bean in the context into a list; with none defined, the
	 * registry receives an empty list rather than failing.
	 */
	@Bean
	@ConditionalOnMissingBean
	protected OkHttpClientRegistry sourceOkHttpClientRegistry(ObjectProvider<OkHttpClientRegistrar> okHttpClientRegistrarProvider) {
		LOGGER.info("Loading {} bean.", OkHttpClientRegistry.class.getSimpleName());
		return new OkHttpClientRegistry(okHttpClientRegistrarProvider.stream().collect(Collectors.toList()));
	}

	@Bean
	@ConditionalOnMissingBean
	protected OkHttpErrorDecoder.DefaultOkHttpErrorDecoder retrofitDefaultErrorDecoder() {
		LOGGER.info("Loading {} bean.", OkHttpErrorDecoder.class.getSimpleName());
		return new OkHttpErrorDecoder.DefaultOkHttpErrorDecoder();
	}

	@Bean
	@ConditionalOnMissingBean
	protected RetrofitErrorDecoderInterceptor retrofitErrorDecoderInterceptor() {
		LOGGER.info("Loading {} bean.", RetrofitErrorDecoderInterceptor.class.getSimpleName());
		return new RetrofitErrorDecoderInterceptor();
	}

	/**
	 * Retry behaviour comes from the retry section of the bound properties.
	 */
	@Bean
	@ConditionalOnMissingBean
	protected RetrofitRetryInterceptor retrofitRetryInterceptor(RetrofitProperties retrofitProperties) {
		LOGGER.info("Loading {} bean.", RetrofitRetryInterceptor.class.getSimpleName());
		return new RetrofitRetryInterceptor(retrofitProperties.getRetry());
	}

	/**
	 * Logging settings come from the logger-info section of the bound properties.
	 */
	@Bean
	@ConditionalOnMissingBean
	protected RetrofitLoggerInterceptor retrofitLoggingInterceptor(RetrofitProperties retrofitProperties) {
		LOGGER.info("Loading {} bean.", RetrofitLoggerInterceptor.class.getSimpleName());
		return new RetrofitLoggerInterceptor(retrofitProperties.getLoggerInfo());
	}

	/**
	 * The fallback chooser is the NoValidHttpServiceInstanceIdChooser implementation; an
	 * application that defines its own HttpServiceInstanceIdChooser bean replaces it, and that
	 * bean is then the one passed to retrofitServiceChooseInterceptor.
	 */
	@Bean
	@ConditionalOnMissingBean
	protected HttpServiceInstanceIdChooser retrofitServiceInstanceChooser() {
		LOGGER.info("Loading {} bean.", HttpServiceInstanceIdChooser.class.getSimpleName());
		return new HttpServiceInstanceIdChooser.NoValidHttpServiceInstanceIdChooser();
	}

	@Bean
	@ConditionalOnMissingBean
	protected RetrofitServiceChooserInterceptor retrofitServiceChooseInterceptor(
			HttpServiceInstanceIdChooser serviceInstanceChooser) {
		LOGGER.info("Loading {} bean.", RetrofitServiceChooserInterceptor.class.getSimpleName());
		return new RetrofitServiceChooserInterceptor(serviceInstanceChooser);
	}

	/**
	 * Created only when Jackson databind is present as well.
	 */
	@Bean
	@ConditionalOnMissingBean
	@ConditionalOnJacksonDatabindAvailable
	protected JacksonConverterFactory retrofitJacksonConverterFactory() {
		// Unknown JSON fields are ignored instead of failing deserialization, and null fields are
		// left out when serializing; for example, a response carrying an extra field still maps
		// onto the target type.
		ObjectMapper objectMapper=new ObjectMapper()
				.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		LOGGER.info("Loading {} bean.", JacksonConverterFactory.class.getSimpleName());
		return JacksonConverterFactory.create(objectMapper);
	}

	@Bean
	@ConditionalOnMissingBean
	protected RetrofitConfigBean retrofitConfigBean(RetrofitProperties retrofitProperties,
													ObjectProvider<OkhttpDegraderInterceptor> retrofitDegraderProvider,
													ObjectProvider<GlobalOkHttpInterceptor> globalInterceptorsProvider,
													ObjectProvider<OkHttpNetworkInterceptor> networkInterceptorsProvider,
													RetrofitServiceChooserInterceptor serviceChooseInterceptor,
													RetrofitRetryInterceptor retryInterceptor,
													RetrofitLoggerInterceptor loggingInterceptor,
													RetrofitErrorDecoderInterceptor errorDecoderInterceptor,
													OkHttpClientRegistry sourceOkHttpClientRegistry) {
		// The global and network interceptor lists hold every bean of those types and are empty
		// when none exist.
		RetrofitConfigBean retrofitConfigBean = new RetrofitConfigBean(retrofitProperties);
		retrofitConfigBean.setGlobalInterceptors(globalInterceptorsProvider.stream().collect(Collectors.toList()));
		retrofitConfigBean.setNetworkInterceptors(networkInterceptorsProvider.stream().collect(Collectors.toList()));
		// getIfAvailable yields null when no OkhttpDegraderInterceptor bean exists; such a bean
		// comes from the Resilience4j or Sentinel configuration when retrofit.degrade.provider
		// selects one, or from the application.
		retrofitConfigBean.setDegraderInterceptor(retrofitDegraderProvider.getIfAvailable());
		retrofitConfigBean.setServiceChooseInterceptor(serviceChooseInterceptor);
		retrofitConfigBean.setRetryInterceptor(retryInterceptor);
		retrofitConfigBean.setLoggingInterceptor(loggingInterceptor);
		retrofitConfigBean.setErrorDecoderInterceptor(errorDecoderInterceptor);
		// Call adapter and converter factory classes are taken straight from the properties rather
		// than resolved as beans.
		retrofitConfigBean.setGlobalCallAdapterFactoryClasses(retrofitProperties.getCallAdapterFactories());
		retrofitConfigBean.setGlobalConverterFactoryClasses(retrofitProperties.getConverterFactories());
		retrofitConfigBean.setSourceOkHttpClientRegistry(sourceOkHttpClientRegistry);
		LOGGER.info("Loading {} bean.", RetrofitConfigBean.class.getSimpleName());
		return retrofitConfigBean;
	}
}
