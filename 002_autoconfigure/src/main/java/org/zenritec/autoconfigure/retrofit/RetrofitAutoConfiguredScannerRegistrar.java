/*
 * Supplies the two Spring Boot hooks that the inherited scanner registrar needs: whether
 * auto-configuration is active and which auto-configuration packages apply.
 * SpringBootAutoConfigureUtil answers both from the given bean factory.
 */
package org.zenritec.autoconfigure.retrofit;

import java.util.List;

import org.springframework.beans.factory.BeanFactory;
import org.zenritec.autoconfigure.hystrix.condition.SpringBootAutoConfigureUtil;
import org.zenritec.retrofit.core.AbstractRetrofitAutoConfiguredScannerRegistrar;

public class RetrofitAutoConfiguredScannerRegistrar extends AbstractRetrofitAutoConfiguredScannerRegistrar {

	public RetrofitAutoConfiguredScannerRegistrar() {
		log.info("The {} instance is being loaded.",getClass().getSimpleName());
	}


	@Override
	protected boolean isAutoConfigurationAvailable(BeanFactory beanFactory) {
		return SpringBootAutoConfigureUtil.isAutoConfigurationAvailable(beanFactory);
	}

	@Override
	protected List<String> obtainAutoConfigurationPackages(BeanFactory beanFactory) {
		return SpringBootAutoConfigureUtil.getAutoConfigurationPackages(beanFactory);
	}


}
