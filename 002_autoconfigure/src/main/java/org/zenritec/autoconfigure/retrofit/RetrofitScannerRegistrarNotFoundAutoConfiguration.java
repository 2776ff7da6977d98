/*
 * Imports RetrofitAutoConfiguredScannerRegistrar, which takes Spring Boot's auto-configuration
 * packages as the places to look for Retrofit clients. This happens only when Retrofit is
 * available and the context has no RetrofitClientFactoryBean yet. If any RetrofitClientFactoryBean
 * is already defined, the whole class, including the import, is skipped.
 */
package org.zenritec.autoconfigure.retrofit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.zenritec.autoconfigure.retrofit.condition.ConditionalOnRetrofitAvailable;
import org.zenritec.retrofit.core.client.RetrofitClientFactoryBean;

@Configuration
@ConditionalOnRetrofitAvailable
@Import({RetrofitAutoConfiguredScannerRegistrar.class})
@ConditionalOnMissingBean(value={RetrofitClientFactoryBean.class})
public class RetrofitScannerRegistrarNotFoundAutoConfiguration {

	private static final Logger LOGGER = LoggerFactory.getLogger(RetrofitScannerRegistrarNotFoundAutoConfiguration.class);

	public RetrofitScannerRegistrarNotFoundAutoConfiguration() {
		LOGGER.info("Loading {} bean.", RetrofitScannerRegistrarNotFoundAutoConfiguration.class.getSimpleName());
	}
	
}
