package org.zenritec.autoconfigure.web;

import org.zenritec.core.web.config.WebFluxConfigInfo;

/**
 * 针对 Spring WebFlux 的配置属性
 */
public class WebFluxConfigProperties extends WebFluxConfigInfo {
}
