/*
 * A filter plug-in of the bodies of the response that the HTTP proxy forwards.
 */
package org.zenritec.server.proxy.http.plugin.filter.response;

import org.zenritec.server.proxy.http.plugin.filter.AbstractHttpFilter;

public abstract class AbstractHttpResponseFilter extends AbstractHttpFilter {
}
