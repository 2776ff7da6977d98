/*
 * Makes every path match interceptor bean a prototype, so that each Retrofit client that names it
 * takes an instance of its own, with its own paths.
 */
package org.zenritec.retrofit.core;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.zenritec.retrofit.interceptor.BasePathMatchInterceptor;

public class PathMatchInterceptorBdfProcessor implements BeanFactoryPostProcessor {

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        for (String name : beanFactory.getBeanNamesForType(BasePathMatchInterceptor.class, true, false)) {
            beanFactory.getBeanDefinition(name).setScope(BeanDefinition.SCOPE_PROTOTYPE);
        }
    }
}
