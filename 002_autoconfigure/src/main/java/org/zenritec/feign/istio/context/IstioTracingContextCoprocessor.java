/*
 * The coprocessor of the trace headers.
 */
package org.zenritec.feign.istio.context;

import java.util.Collection;

public class IstioTracingContextCoprocessor extends IstioBasicContextCoprocessor {

    public IstioTracingContextCoprocessor(Collection<String> headers) {
        super(headers);
    }
}
