/*
 * Degrades a call whose resource's circuit breaker is open, and records each call's success or
 * failure (an I/O error, or the error its response was decoded into).
 */
package org.zenritec.retrofit.degrade.resilience4j;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.github.resilience4j.circuitbreaker.CallNotPermittedException;
import io.github.resilience4j.circuitbreaker.CircuitBreaker;
import okhttp3.Response;

import org.zenritec.okhttp.degrade.OkhttpDegraderInterceptor;

public class RetrofitResilience4jDegraderInterceptor implements OkhttpDegraderInterceptor {

    /**
     * Supplies the circuit breaker of each resource, registered under the resource name. It uses
     * the resource's own settings when they are registered, else the degrade settings.
     */
    private final RetrofitResilience4jDegrader degrader;

    public RetrofitResilience4jDegraderInterceptor(RetrofitResilience4jDegrader degrader) {
        this.degrader = degrader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String resource = OkhttpDegraderInterceptor.resource(chain.request());
        CircuitBreaker circuitBreaker = degrader.circuitBreaker(resource);
        try {
            // An open breaker refuses the permission with CallNotPermittedException. It becomes a
            // DegradedException for the resource, so the call never proceeds down the chain.
            circuitBreaker.acquirePermission();
        } catch (CallNotPermittedException e) {
            throw new DegradedException(resource, e);
        }
        // Timing starts only after the permission is granted. A refused call therefore records no
        // duration and no outcome.
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(chain.request());
            circuitBreaker.onSuccess(System.nanoTime() - start, TimeUnit.NANOSECONDS);
            return response;
        } catch (IOException | RuntimeException e) {
            circuitBreaker.onError(System.nanoTime() - start, TimeUnit.NANOSECONDS, e);
            throw e;
        }
    }
}
