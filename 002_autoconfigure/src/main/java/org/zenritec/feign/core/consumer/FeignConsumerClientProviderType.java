/*
 * The HTTP clients that a Feign consumer can go through, as feign.provider names them.
 */
package org.zenritec.feign.core.consumer;

public enum FeignConsumerClientProviderType {
    OKHTTP, NETTY, HTTP2CLIENT
}
