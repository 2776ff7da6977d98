/*
 * Sends a call whose connection fails again, up to the configured number of times, the configured
 * interval apart.
 */
package org.zenritec.retrofit.retry;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.zenritec.retrofit.config.RetrofitConfigInfo;

public class RetrofitRetryInterceptor implements Interceptor {

    private final RetrofitConfigInfo.RetryInfo retryInfo;

    public RetrofitRetryInterceptor(RetrofitConfigInfo.RetryInfo retryInfo) {
        this.retryInfo = retryInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The counter holds the failures so far. With maxRetries 2, the call is sent at most three
        // times (retry 0, 1, 2), and the third IOException is rethrown.
        for (int retry = 0; ; retry++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                // A maxRetries of zero or less rethrows the first failure, so there is no retry.
                if (retry >= retryInfo.getMaxRetries()) {
                    throw e;
                }
                try {
                    Thread.sleep(retryInfo.getIntervalMillis());
                } catch (InterruptedException interrupted) {
                    // The interrupt flag is restored so the thread still shows it was interrupted.
                    // The call then ends as an InterruptedIOException, which intercept is allowed
                    // to throw.
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException(interrupted.getMessage());
                }
            }
        }
    }
}
