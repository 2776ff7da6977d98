/*
 * The older name of the servlet context configurer, which the consumer configuration makes.
 */
package org.zenritec.feign.core.config;

public class ServletFeignConsumerConfigurer extends ServletFeignContextConfigurer {
}
