/*
 * Makes the RPC context holder under Istio, which carries the basic and trace headers.
 */
package org.zenritec.feign.istio.context;

import java.util.List;

import org.zenritec.feign.core.context.FeignRpcContextHolder;
import org.zenritec.feign.istio.FeignIstio;

public class IstioFeignContextConfigurer {

    public FeignRpcContextHolder istioFeignRpcContextHolder() {
        return new IstioFeignRpcContextHolder(List.of(new IstioBasicContextCoprocessor(FeignIstio.BASIC_HEADERS),
                new IstioTracingContextCoprocessor(FeignIstio.TRACING_HEADERS)));
    }
}
