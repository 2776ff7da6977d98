/*
 * The older name of the reactive context configurer, which the consumer configuration makes.
 */
package org.zenritec.feign.core.config;

public class ReactiveFeignConsumerConfigurer extends ReactiveFeignContextConfigurer {
}
