/*
 * Turns an OkHttp response into the error that the call ends in, or null when the call succeeded.
 */
package org.zenritec.okhttp.codec;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface OkHttpErrorDecoder {

    RuntimeException decode(Request request, Response response) throws IOException;

    /**
     * Any status outside 2xx is an error that names the status, the URL and the body.
     */
    class DefaultOkHttpErrorDecoder implements OkHttpErrorDecoder {

        @Override
        public RuntimeException decode(Request request, Response response) throws IOException {
            if (response.isSuccessful()) {
                return null;
            }
            return new IllegalStateException("HTTP " + response.code() + " from " + request.url() + ": "
                    + (response.body() == null ? "" : response.body().string()));
        }
    }
}
