/*
 * Package-private concrete subclass of ReactiveFeignConsumerFactoryBean that only adds a public
 * no-argument constructor.
 */
package org.zenritec.autoconfigure.feign.annotation;

import org.zenritec.feign.core.annotation.ReactiveFeignConsumerFactoryBean;

class DefaultReactiveFeignConsumerFactoryBean<T> extends ReactiveFeignConsumerFactoryBean<T> {
    public DefaultReactiveFeignConsumerFactoryBean() {
    }
}
