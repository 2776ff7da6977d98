/*
 * A Retrofit client such as a user's application declares: the echo route of the example itself
 * (made at its first call, once the server's port is known).
 */
package org.zenritec.example.client;

import org.zenritec.retrofit.annotation.RetrofitClient;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@RetrofitClient(baseUrl = "http://127.0.0.1:${local.server.port:${server.port:8080}}/")
public interface EchoClient {

    @GET("echo")
    Call<String> echo(@Query("msg") String msg);
}
