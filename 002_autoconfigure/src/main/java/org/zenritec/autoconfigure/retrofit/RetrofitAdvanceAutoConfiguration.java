/*
 * Registers a PathMatchInterceptorBdfProcessor bean when Retrofit is on the classpath and the
 * path-matcher switch allows it.
 */
package org.zenritec.autoconfigure.retrofit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.zenritec.autoconfigure.retrofit.condition.ConditionalOnRetrofitAvailable;
import org.zenritec.retrofit.core.PathMatchInterceptorBdfProcessor;

@Configuration
@ConditionalOnRetrofitAvailable
public class RetrofitAdvanceAutoConfiguration {

	private static final Logger LOGGER = LoggerFactory.getLogger(RetrofitAutoConfiguration.class);

	public RetrofitAdvanceAutoConfiguration() {
		LOGGER.info("Loading {} bean.", RetrofitAdvanceAutoConfiguration.class.getSimpleName());
	}

	/**
	 * The bean is created when retrofit.path.auto-prototypal-matcher is true or absent; any other
	 * value, such as false, skips it.
	 */
	@ConditionalOnProperty(name="retrofit.path.auto-prototypal-matcher",havingValue="true",matchIfMissing=true)
	@Bean
	public static PathMatchInterceptorBdfProcessor pathMatchInterceptorBdfProcessor() {
		LOGGER.info("Loading {} bean.", PathMatchInterceptorBdfProcessor.class.getSimpleName());
		return new PathMatchInterceptorBdfProcessor();
	}

}
