package org.zenritec.autoconfigure.retrofit.client;

import java.io.IOException;

import okhttp3.Response;

import org.springframework.boot.autoconfigure.AutoConfigurationPackage;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.stereotype.Component;
import org.zenritec.retrofit.annotation.Intercept;
import org.zenritec.retrofit.annotation.RetrofitClient;
import org.zenritec.retrofit.interceptor.BasePathMatchInterceptor;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A Retrofit client such as an application declares, in its auto-configuration package, with a path
 * match interceptor, found by component scanning, that marks its echo calls.
 */
@RetrofitClient(baseUrl = "${echo.url}")
@Intercept(handler = EchoClient.MarkInterceptor.class, include = "/echo")
public interface EchoClient {

    @GET("echo")
    Call<String> echo(@Query("msg") String msg);

    @AutoConfigurationPackage
    @ComponentScan
    class Application {
    }

    @Component
    class MarkInterceptor extends BasePathMatchInterceptor {

        @Override
        protected Response doIntercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder().header("x-marked", "yes").build());
        }
    }
}
