/*
 * An interceptor of the Retrofit clients that name it in @Intercept: it acts on the calls whose
 * path matches one of the include patterns (Ant style) and none of the exclude ones, and lets the
 * others go as they are. Each client takes its own instance (PathMatchInterceptorBdfProcessor).
 */
package org.zenritec.retrofit.interceptor;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.springframework.util.AntPathMatcher;

public abstract class BasePathMatchInterceptor implements Interceptor {

    private static final AntPathMatcher MATCHER = new AntPathMatcher();

    private String[] include = {"/**"};

    private String[] exclude = {};

    public void setInclude(String[] include) {
        this.include = include;
    }

    public void setExclude(String[] exclude) {
        this.exclude = exclude;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String path = chain.request().url().encodedPath();
        if (Arrays.stream(include).anyMatch(pattern -> MATCHER.match(pattern, path))
                && Arrays.stream(exclude).noneMatch(pattern -> MATCHER.match(pattern, path))) {
            return doIntercept(chain);
        }
        return chain.proceed(chain.request());
    }

    protected abstract Response doIntercept(Chain chain) throws IOException;
}
