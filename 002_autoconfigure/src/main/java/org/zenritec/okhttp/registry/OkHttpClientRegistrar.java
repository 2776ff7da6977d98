/*
 * Registers named OkHttp clients, which Retrofit clients may start from.
 */
package org.zenritec.okhttp.registry;

@FunctionalInterface
public interface OkHttpClientRegistrar {

    void register(OkHttpClientRegistry registry);
}
