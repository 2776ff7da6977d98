package org.zenritec.autoconfigure.retrofit.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;

/**
 * When Retrofit and OkHttp are on the class path, the condition matches.
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ConditionalOnClass(name = {"retrofit2.Retrofit", "okhttp3.OkHttpClient"})
public @interface ConditionalOnRetrofitAvailable {
}
