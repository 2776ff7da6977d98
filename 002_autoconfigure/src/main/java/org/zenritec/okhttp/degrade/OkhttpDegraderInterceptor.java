/*
 * The interceptor that degrades the calls of the Retrofit clients (Resilience4j or Sentinel): a
 * call to a resource (its method and URL without the query) whose circuit is open ends at once in a
 * DegradedException.
 */
package org.zenritec.okhttp.degrade;

import okhttp3.Interceptor;
import okhttp3.Request;

public interface OkhttpDegraderInterceptor extends Interceptor {

    static String resource(Request request) {
        return request.method() + ":" + request.url().newBuilder().query(null).build();
    }

    class DegradedException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public DegradedException(String resource, Throwable cause) {
            super("Degraded: " + resource, cause);
        }
    }
}
