/*
 * Guards each WebFlux route with Sentinel: the web filter, the handler of blocked requests (answered
 * by the block request handler) and Sentinel's default block request handler.
 */
package org.zenritec.sentinel.base.config.web;

import java.util.List;

import com.alibaba.csp.sentinel.adapter.spring.webflux.SentinelWebFluxFilter;
import com.alibaba.csp.sentinel.adapter.spring.webflux.callback.BlockRequestHandler;
import com.alibaba.csp.sentinel.adapter.spring.webflux.callback.DefaultBlockRequestHandler;
import com.alibaba.csp.sentinel.adapter.spring.webflux.exception.SentinelBlockExceptionHandler;

import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.result.view.ViewResolver;

/**
 * Each method returns a new instance on every call, so any sharing of them comes from whoever
 * calls these methods.
 */
public class ReactiveSentinelConfigurer {

    /**
     * Handed, with the codecs, to the block exception handler, which writes the answer to a
     * blocked request through them.
     */
    private final List<ViewResolver> viewResolvers;

    private final ServerCodecConfigurer serverCodecConfigurer;

    public ReactiveSentinelConfigurer(List<ViewResolver> viewResolvers, ServerCodecConfigurer serverCodecConfigurer) {
        this.viewResolvers = viewResolvers;
        this.serverCodecConfigurer = serverCodecConfigurer;
    }

    /**
     * Sentinel's stock answer to a blocked request.
     */
    public BlockRequestHandler blockRequestHandler() {
        return new DefaultBlockRequestHandler();
    }

    public SentinelBlockExceptionHandler sentinelBlockExceptionHandler() {
        return new SentinelBlockExceptionHandler(viewResolvers, serverCodecConfigurer);
    }

    /**
     * The filter that puts each WebFlux request through Sentinel's checks.
     */
    public SentinelWebFluxFilter sentinelWebFluxFilter() {
        return new SentinelWebFluxFilter();
    }
}
