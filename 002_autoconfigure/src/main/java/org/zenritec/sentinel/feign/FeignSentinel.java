/*
 * Sentinel over Feign consumers: each consumer method is a resource named by its Feign config key
 * (Interface#method(ParameterTypes)), and a call over its rule ends in a BlockedException.
 */
package org.zenritec.sentinel.feign;

public final class FeignSentinel {

    private FeignSentinel() {
    }

    public static class BlockedException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public BlockedException(String resource, Throwable cause) {
            super("Blocked by Sentinel: " + resource, cause);
        }
    }
}
