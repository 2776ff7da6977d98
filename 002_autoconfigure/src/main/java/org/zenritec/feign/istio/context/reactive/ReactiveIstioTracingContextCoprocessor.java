/*
 * The trace header coprocessor of a reactive application, over the configured headers.
 */
package org.zenritec.feign.istio.context.reactive;

import org.zenritec.autoconfigure.feign.istio.FeignIstioConfigProperties;
import org.zenritec.feign.istio.context.IstioTracingContextCoprocessor;

public class ReactiveIstioTracingContextCoprocessor extends IstioTracingContextCoprocessor {

    public ReactiveIstioTracingContextCoprocessor(FeignIstioConfigProperties properties) {
        super(properties.getTracingHeaders());
    }
}
