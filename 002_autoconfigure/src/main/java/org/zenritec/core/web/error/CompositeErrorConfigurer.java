/*
 * Runs every error configurer in its order; with none, the default one.
 */
package org.zenritec.core.web.error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.zenritec.commons.web.config.HttpCommonErrorHandlerInfo;

public class CompositeErrorConfigurer implements ErrorConfigurer {

    private final List<ErrorConfigurer> configurers;

    public CompositeErrorConfigurer(HttpCommonErrorHandlerInfo errorHandlerInfo, List<ErrorConfigurer> configurers) {
        this.configurers = null == configurers || configurers.isEmpty() ?
            Collections.singletonList(new DefaultErrorConfigurer(errorHandlerInfo)) : new ArrayList<>(configurers);
        AnnotationAwareOrderComparator.sort(this.configurers);
    }

    @Override
    public void configure(Map<String, Object> errorBody, Throwable error) {
        // Each configurer sees the map as the ones before it left it.
        for (ErrorConfigurer configurer : configurers) {
            configurer.configure(errorBody, error);
        }
    }
}
