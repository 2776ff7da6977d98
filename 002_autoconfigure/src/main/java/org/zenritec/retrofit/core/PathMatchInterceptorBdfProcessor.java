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
        for (String name : beanFactory.getBeanDefinitionNames()) {
            BeanDefinition definition = beanFactory.getBeanDefinition(name);
            Class<?> type = definition.getResolvableType().resolve();
            if (type != null && BasePathMatchInterceptor.class.isAssignableFrom(type)) {
                definition.setScope(BeanDefinition.SCOPE_PROTOTYPE);
            }
        }
    }
}
