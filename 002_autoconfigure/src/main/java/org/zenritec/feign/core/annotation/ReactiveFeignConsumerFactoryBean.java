/*
 * The consumer factory bean of a reactive application: it makes the consumer as the servlet one
 * does; with no Spring MVC contract bean at hand, the contract converts arguments with Spring's
 * default conversion service.
 */
package org.zenritec.feign.core.annotation;

public class ReactiveFeignConsumerFactoryBean<T> extends ServletFeignConsumerFactoryBean<T> {
}
