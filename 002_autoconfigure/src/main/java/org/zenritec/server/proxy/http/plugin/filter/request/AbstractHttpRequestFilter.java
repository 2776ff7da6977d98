/*
 * A filter plug-in of the bodies of the request that the HTTP proxy forwards.
 */
package org.zenritec.server.proxy.http.plugin.filter.request;

import org.zenritec.server.proxy.http.plugin.filter.AbstractHttpFilter;

public abstract class AbstractHttpRequestFilter extends AbstractHttpFilter {
}
