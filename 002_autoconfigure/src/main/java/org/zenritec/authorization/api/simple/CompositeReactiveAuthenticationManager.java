/*
 * A ReactiveAuthenticationManager that asks its providers in turn; the first that knows the user
 * gives its Authentication.
 */
package org.zenritec.authorization.api.simple;

import java.util.List;

import org.zenritec.authorization.api.Authentication;
import org.zenritec.authorization.api.ReactiveAuthenticationManager;
import org.zenritec.authorization.api.ReactiveAuthenticationManagerProvider;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * The providers are asked in list order.
 */
public class CompositeReactiveAuthenticationManager implements ReactiveAuthenticationManager {

    private final List<ReactiveAuthenticationManagerProvider> providers;

    public CompositeReactiveAuthenticationManager(List<ReactiveAuthenticationManagerProvider> providers) {
        this.providers = providers;
    }

    @Override
    public Mono<Authentication> getByUserId(String userId) {
        // concatMap subscribes to one provider at a time, and next() takes the first
        // Authentication and cancels the rest, so later providers are never asked. An empty answer
        // moves on to the next provider, and an error ends the result with that error. With no
        // providers, or all empty, the result is empty.
        return Flux.fromIterable(providers).concatMap(provider -> provider.getByUserId(userId)).next();
    }
}
