/*
 * Makes the RPC context holder of plain Feign calls.
 */
package org.zenritec.feign.core.context;

public class DefaultFeignContextConfigurer {

    public FeignRpcContextHolder feignRpcContextHolder() {
        return new FeignRpcContextHolder();
    }
}
