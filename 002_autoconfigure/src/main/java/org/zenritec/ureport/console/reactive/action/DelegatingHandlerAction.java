/*
 * A reactive console action that runs one of UReport's own servlet actions on the exchange: the body and the
 * session are read first, then the action runs (blocking, on the bounded elastic scheduler) over the exchange's
 * servlet adapter, with the request bound as UReport's current request, and its response is written back.
 */
package org.zenritec.ureport.console.reactive.action;

import com.bstek.ureport.console.RequestHolder;
import com.bstek.ureport.console.ServletAction;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.web.server.ServerWebExchange;
import org.zenritec.ureport.console.reactive.ExchangeServletAdapter;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

public abstract class DelegatingHandlerAction<A extends ServletAction> implements HandlerAction, ApplicationContextAware {

    protected final A delegate;

    protected DelegatingHandlerAction(A delegate) {
        this.delegate = delegate;
    }

    @Override
    public Mono<Void> execute(ServerWebExchange exchange) {
        Mono<byte[]> body = DataBufferUtils.join(exchange.getRequest().getBody()).map(buffer -> {
            byte[] bytes = new byte[buffer.readableByteCount()];
            buffer.read(bytes);
            DataBufferUtils.release(buffer);
            return bytes;
        }).defaultIfEmpty(new byte[0]);
        return Mono.zip(body, exchange.getSession()).publishOn(Schedulers.boundedElastic()).flatMap(request -> {
            ExchangeServletAdapter adapter = new ExchangeServletAdapter(exchange, request.getT1(), request.getT2());
            RequestHolder.setRequest(adapter.request());
            try {
                delegate.execute(adapter.request(), adapter.response());
            } catch (Exception | LinkageError e) {
                adapter.fail(e);
            } finally {
                RequestHolder.clean();
            }
            return adapter.writeTo(exchange.getResponse());
        });
    }

    @Override
    public String url() {
        return delegate.url();
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        if (delegate instanceof ApplicationContextAware) {
            ((ApplicationContextAware) delegate).setApplicationContext(applicationContext);
        }
    }
}
