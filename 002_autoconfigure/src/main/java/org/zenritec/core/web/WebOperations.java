/*
 * Operations on the web request being served.
 */
package org.zenritec.core.web;

public interface WebOperations {

    /**
     * The address of the client of the current request: the first hop of its X-Forwarded-For
     * header, else the address of its peer; null outside a request.
     */
    String getClientIp();
}
