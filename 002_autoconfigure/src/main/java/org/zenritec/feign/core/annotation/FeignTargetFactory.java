/*
 * Makes the proxy of a consumer interface that calls the given URL through the builder.
 */
package org.zenritec.feign.core.annotation;

import feign.Feign;

public interface FeignTargetFactory {

    default <T> T target(Feign.Builder builder, Class<T> type, String url) {
        return builder.target(type, url);
    }
}
