/*
 * A Feign builder whose consumers call the Dubbo service of their interface: at the consumer's
 * dubbo:// URL when it has one, else where the application's Dubbo registry finds it, as the
 * application's Dubbo settings say.
 */
package org.apache.dubbo.config.spring.beans.factory.annotation;

import feign.Feign;
import feign.Target;

import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.RegistryConfig;
import org.springframework.context.ApplicationContext;
import org.zenritec.feign.dubbo.FeignDubbo;

public class DubboFeignBuilder extends Feign.Builder {

    private final ApplicationContext applicationContext;

    public DubboFeignBuilder(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public <T> T target(Target<T> target) {
        ReferenceConfig<T> reference = new ReferenceConfig<>();
        reference.setInterface(target.type());
        if (target.url().startsWith(FeignDubbo.URL_PREFIX)) {
            reference.setUrl(target.url());
        }
        applicationContext.getBeanProvider(ApplicationConfig.class).ifAvailable(reference::setApplication);
        applicationContext.getBeanProvider(RegistryConfig.class).ifAvailable(reference::setRegistry);
        return reference.get();
    }
}
