/*
 * Shapes the body with which the platform error handler answers a failed request.
 */
package org.zenritec.core.web.error;

import java.util.Map;

public interface ErrorConfigurer {

    /**
     * @param errorBody the error attributes of the request (timestamp, status, error, message,
     *                  path, exception), changed in place into the body to answer
     * @param error     the exception that failed the request, or null
     */
    void configure(Map<String, Object> errorBody, Throwable error);
}
