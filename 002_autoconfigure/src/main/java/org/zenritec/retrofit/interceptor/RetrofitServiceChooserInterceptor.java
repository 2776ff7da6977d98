/*
 * Sends a call whose host is a service id to the instance that the chooser picks for it.
 */
package org.zenritec.retrofit.interceptor;

import java.io.IOException;
import java.net.URI;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.zenritec.sdk.http.loadbalancer.HttpServiceInstanceIdChooser;

public class RetrofitServiceChooserInterceptor implements Interceptor {

    private final HttpServiceInstanceIdChooser chooser;

    public RetrofitServiceChooserInterceptor(HttpServiceInstanceIdChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        URI instance = chooser.choose(request.url().host());
        if (instance == null) {
            // No instance was chosen, so the request goes on with its URL untouched.
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder().scheme(instance.getScheme()).host(instance.getHost()).port(instance.getPort()).build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
