package org.zenritec.autoconfigure.retrofit.client;

import org.springframework.boot.autoconfigure.AutoConfigurationPackage;
import org.zenritec.retrofit.annotation.RetrofitClient;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * A Retrofit client such as an application declares, in its auto-configuration package.
 */
@RetrofitClient(baseUrl = "${echo.url}")
public interface EchoClient {

    @GET("echo")
    Call<String> echo(@Query("msg") String msg);

    @AutoConfigurationPackage
    class Application {
    }
}
