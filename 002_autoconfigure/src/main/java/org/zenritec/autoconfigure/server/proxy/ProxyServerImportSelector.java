/*
 * Takes the EnableProxyServer import's enabled flag from server.proxy.enabled, defaulting to false
 * when unset.
 */
package org.zenritec.autoconfigure.server.proxy;

import org.zenritec.core.annotation.AbstractImportSelector;

class ProxyServerImportSelector extends AbstractImportSelector<EnableProxyServer>
{

    @Override
    protected boolean isEnabled()
    {
        return this.getEnvironment().getProperty("server.proxy.enabled", Boolean.class, false);
    }
}
