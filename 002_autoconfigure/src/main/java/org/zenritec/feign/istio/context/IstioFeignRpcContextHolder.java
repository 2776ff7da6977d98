/*
 * The RPC context holder under Istio: besides the x-rpc- values, an incoming call's Istio headers
 * (those of its coprocessors and of the coprocessor beans) go into the context and out again, as
 * they are, with each call made.
 */
package org.zenritec.feign.istio.context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.zenritec.feign.core.context.FeignRpcContextHolder;

public class IstioFeignRpcContextHolder extends FeignRpcContextHolder implements BeanFactoryAware {

    /**
     * The coprocessors given at construction, always used before any coprocessor beans.
     */
    private final Collection<IstioBasicContextCoprocessor> coprocessors;

    private BeanFactory beanFactory;

    public IstioFeignRpcContextHolder(Collection<IstioBasicContextCoprocessor> coprocessors) {
        this.coprocessors = coprocessors;
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    /**
     * Rebuilt on each call: the constructor's coprocessors first, then every coprocessor bean;
     * with no bean factory set only the constructor's are used, and a coprocessor present in both
     * places appears twice, which only repeats work.
     */
    private List<IstioBasicContextCoprocessor> coprocessors() {
        List<IstioBasicContextCoprocessor> all = new ArrayList<>(coprocessors);
        if (beanFactory != null) {
            beanFactory.getBeanProvider(IstioBasicContextCoprocessor.class).forEach(all::add);
        }
        return all;
    }

    @Override
    public Map<String, String> outgoingHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        List<IstioBasicContextCoprocessor> coprocessors = coprocessors();
        getContext().forEach((key, value) -> {
            // A key that any coprocessor handles goes out under its own name; any other key gets
            // the x-rpc- prefix unless it has it already, e.g. context {x-request-id=abc, user=7}
            // gives headers x-request-id: abc and x-rpc-user: 7.
            if (coprocessors.stream().anyMatch(coprocessor -> coprocessor.handles(key))) {
                headers.put(key, value);
            } else {
                headers.put(key.startsWith(HEADER_PREFIX) ? key : HEADER_PREFIX + key, value);
            }
        });
        return headers;
    }

    @Override
    public Map<String, String> incomingContext(Iterable<String> headerNames, Function<String, String> header) {
        // The parent keeps the x-rpc- headers with the prefix cut off and lower-cased; the
        // coprocessors' copies are put after them, so on a clash the raw Istio header wins, e.g.
        // x-rpc-x-request-id: a with x-request-id: b leaves x-request-id=b.
        Map<String, String> context = super.incomingContext(headerNames, header);
        coprocessors().forEach(coprocessor -> context.putAll(coprocessor.copy(header)));
        return context;
    }
}
