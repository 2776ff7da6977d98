/*
 * In reactive web applications only, registers a ReactiveRequestContextHolderFilter bean unless
 * the context already defines one, so an application can supply its own.
 */
package org.zenritec.autoconfigure.web;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.zenritec.commons.web.ReactiveRequestContextHolderFilter;

@SpringBootConfiguration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
public class ReactiveAutoConfiguration {

    /**
     * ConditionalOnMissingBean matches on this method's return type, so any existing bean of that
     * type suppresses this default.
     */
    @Bean
    @ConditionalOnMissingBean
    protected ReactiveRequestContextHolderFilter reactiveRequestContextHolderFilter() {
        return new ReactiveRequestContextHolderFilter();
    }


}
