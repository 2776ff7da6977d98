/*
 * Gives SimpleHttpServerInfo a configuration-bound subtype that adds only a serialVersionUID.
 */
package org.zenritec.autoconfigure.server.http;

import org.zenritec.server.http.config.SimpleHttpServerInfo;

public class SimpleHttpServerProperties extends SimpleHttpServerInfo
{

    private static final long serialVersionUID = 4274735615902299515L;
}
