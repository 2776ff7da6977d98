package org.zenritec.autoconfigure.feign;

import org.zenritec.feign.http2client.config.FeignHttp2ClientConfig;

/**
 * 基于jdk11+标准http2客户端产品的feign客户端配置
 */
public class FeignHttp2ClientProperties extends FeignHttp2ClientConfig {
}
