/*
 * Where reactive code finds Authentications: the first of the added suppliers that has one gives
 * it.
 */
package org.zenritec.authorization.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public final class ReactiveAuthenticationHolder {

    private static final List<ReactiveAuthenticationSupplier> SUPPLIERS = new CopyOnWriteArrayList<>();

    private ReactiveAuthenticationHolder() {
    }

    public static void addSupplier(ReactiveAuthenticationSupplier supplier) {
        SUPPLIERS.add(supplier);
    }

    /**
     * The Authentication of the user of the current request.
     */
    public static Mono<Authentication> get() {
        return Flux.fromIterable(SUPPLIERS).concatMap(ReactiveAuthenticationSupplier::get).next();
    }

    public static Mono<Authentication> get(String userId) {
        return Flux.fromIterable(SUPPLIERS).concatMap(supplier -> supplier.get(userId)).next();
    }
}
