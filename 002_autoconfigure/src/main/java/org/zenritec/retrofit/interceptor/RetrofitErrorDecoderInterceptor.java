/*
 * Ends a call whose response the error decoder (the application's, else the default) finds an
 * error in with that error.
 */
package org.zenritec.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.zenritec.okhttp.codec.OkHttpErrorDecoder;

public class RetrofitErrorDecoderInterceptor implements Interceptor, BeanFactoryAware {

    /**
     * Spring sets this through BeanFactoryAware before the interceptor is used; intercept needs it
     * to be non-null.
     */
    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The decoder is looked up on each call. When the bean factory has no OkHttpErrorDecoder
        // to give, a new DefaultOkHttpErrorDecoder is made. A null result means the response is
        // passed on as it is.
        RuntimeException error = beanFactory.getBeanProvider(OkHttpErrorDecoder.class)
            .getIfAvailable(OkHttpErrorDecoder.DefaultOkHttpErrorDecoder::new).decode(chain.request(), response);
        if (error != null) {
            // The caller never gets this response, so its body is closed here before the error is
            // thrown.
            response.close();
            throw error;
        }
        return response;
    }
}
