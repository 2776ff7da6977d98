/*
 * The basic header coprocessor of a reactive application, over the configured headers.
 */
package org.zenritec.feign.istio.context.reactive;

import org.zenritec.autoconfigure.feign.istio.FeignIstioConfigProperties;
import org.zenritec.feign.istio.context.IstioBasicContextCoprocessor;

public class ReactiveIstioBasicContextCoprocessor extends IstioBasicContextCoprocessor {

    public ReactiveIstioBasicContextCoprocessor(FeignIstioConfigProperties properties) {
        super(properties.getBasicHeaders());
    }
}
