/*
 * Guards each call with its resource's Sentinel degrade rule: a call whose circuit is open is
 * degraded, and each failure (an I/O error, or the error its response was decoded into) counts.
 */
package org.zenritec.retrofit.degrade.sentinel;

import java.io.IOException;

import com.alibaba.csp.sentinel.Entry;
import com.alibaba.csp.sentinel.EntryType;
import com.alibaba.csp.sentinel.SphU;
import com.alibaba.csp.sentinel.Tracer;
import com.alibaba.csp.sentinel.slots.block.BlockException;

import okhttp3.Response;

import org.zenritec.okhttp.degrade.OkhttpDegraderInterceptor;

public class RetrofitSentinelDegraderInterceptor implements OkhttpDegraderInterceptor {

    private final RetrofitSentinelDegrader degrader;

    public RetrofitSentinelDegraderInterceptor(RetrofitSentinelDegrader degrader) {
        this.degrader = degrader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String resource = OkhttpDegraderInterceptor.resource(chain.request());
        degrader.ensureRule(resource);
        Entry entry;
        try {
            entry = SphU.entry(resource, EntryType.OUT);
        } catch (BlockException e) {
            throw new DegradedException(resource, e);
        }
        try {
            return chain.proceed(chain.request());
        } catch (IOException | RuntimeException e) {
            Tracer.traceEntry(e, entry);
            throw e;
        } finally {
            entry.exit();
        }
    }
}
