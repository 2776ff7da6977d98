/*
 * Where blocking code finds Authentications: the first of the added suppliers that has one gives
 * it.
 */
package org.zenritec.authorization.api;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class AuthenticationHolder {

    private static final List<AuthenticationSupplier> SUPPLIERS = new CopyOnWriteArrayList<>();

    private AuthenticationHolder() {
    }

    public static void addSupplier(AuthenticationSupplier supplier) {
        SUPPLIERS.add(supplier);
    }

    /**
     * The Authentication of the user of the current request.
     */
    public static Optional<Authentication> get() {
        return first(AuthenticationSupplier::get);
    }

    public static Optional<Authentication> get(String userId) {
        return first(supplier -> supplier.get(userId));
    }

    private static Optional<Authentication> first(Function<AuthenticationSupplier, Optional<Authentication>> lookup) {
        return SUPPLIERS.stream().map(lookup).filter(Optional::isPresent).map(Optional::get).findFirst();
    }
}
