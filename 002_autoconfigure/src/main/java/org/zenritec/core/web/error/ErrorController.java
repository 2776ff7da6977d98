/*
 * Marks a controller of the platform error handling: its request-mapped methods are published at
 * the root by a handler mapping of their own, whatever base path the application's controllers get.
 */
package org.zenritec.core.web.error;

public interface ErrorController {
}
