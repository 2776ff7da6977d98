/*
 * An OkHttp interceptor that an application makes a bean of, for every Retrofit client.
 */
package org.zenritec.okhttp.interceptor;

import okhttp3.Interceptor;

public interface GlobalOkHttpInterceptor extends Interceptor {
}
