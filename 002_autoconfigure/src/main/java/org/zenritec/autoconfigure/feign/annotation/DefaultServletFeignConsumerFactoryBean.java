/*
 * Package-private concrete subclass of ServletFeignConsumerFactoryBean that only adds a public
 * no-argument constructor.
 */
package org.zenritec.autoconfigure.feign.annotation;

import org.zenritec.feign.core.annotation.ServletFeignConsumerFactoryBean;

class DefaultServletFeignConsumerFactoryBean<T> extends ServletFeignConsumerFactoryBean<T> {
    public DefaultServletFeignConsumerFactoryBean() {
    }
}
