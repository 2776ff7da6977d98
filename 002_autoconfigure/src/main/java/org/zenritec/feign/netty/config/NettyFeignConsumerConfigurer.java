/*
 * Makes the Netty client of the Feign consumers, with the Feign time-outs.
 */
package org.zenritec.feign.netty.config;

import feign.Client;

import org.zenritec.client.netty.http.NettyHttpClient;
import org.zenritec.feign.core.config.FeignConfigInfo;
import org.zenritec.feign.netty.NettyFeignClient;

/**
 * Each call to nettyFeignClient builds a separate Netty client; none is shared between the clients
 * it returns.
 */
public class NettyFeignConsumerConfigurer {

    private final FeignConfigInfo configInfo;

    public NettyFeignConsumerConfigurer(FeignConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public Client nettyFeignClient() {
        // Connect time-out first, then read time-out, both in milliseconds, by default 10000 and
        // 60000.
        return new NettyFeignClient(new NettyHttpClient(configInfo.getConnectTimeout(), configInfo.getReadTimeout()));
    }
}
