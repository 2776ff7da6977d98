/*
 * Makes the request interceptor that guards each Feign call with Sentinel before it sends the RPC
 * context, as the context's own interceptor does.
 */
package org.zenritec.sentinel.feign.config;

import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.slots.block.BlockException;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.zenritec.feign.core.config.ReactiveFeignContextConfigurer;
import org.zenritec.sentinel.feign.FeignSentinel;

public class SentinelFeignConfigurer {

    public RequestInterceptor requestInterceptor() {
        return new ReactiveFeignContextConfigurer.ContextRequestInterceptor() {
            @Override
            public void apply(RequestTemplate template) {
                String resource = template.methodMetadata().configKey();
                try {
                    SphU.entry(resource, EntryType.OUT).exit();
                } catch (BlockException e) {
                    throw new FeignSentinel.BlockedException(resource, e);
                }
                super.apply(template);
            }
        };
    }
}
