/*
 * Bindable type for "feign.client.consumer", with every field inherited from
 * FeignConsumerConfigInfo.
 */
package org.zenritec.autoconfigure.feign;

import org.zenritec.feign.core.config.FeignConsumerConfigInfo;

public class FeignConsumerProperties extends FeignConsumerConfigInfo {

    public FeignConsumerProperties() {
    }
}
