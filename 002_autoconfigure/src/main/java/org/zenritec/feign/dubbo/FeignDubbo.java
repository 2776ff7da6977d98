/*
 * Feign over Dubbo: a consumer whose URL has this scheme calls the Dubbo service of its interface
 * there, directly, instead of sending HTTP requests.
 */
package org.zenritec.feign.dubbo;

public final class FeignDubbo {

    public static final String URL_PREFIX = "dubbo://";

    private FeignDubbo() {
    }
}
