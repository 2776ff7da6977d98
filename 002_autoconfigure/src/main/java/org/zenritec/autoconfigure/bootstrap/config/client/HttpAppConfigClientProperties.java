/*
 * Typed bean for the HTTP config client settings; the constructor passes the Environment to the
 * inherited model.
 */
package org.zenritec.autoconfigure.bootstrap.config.client;

import org.springframework.core.env.Environment;
import org.zenritec.core.bootstrap.config.client.model.HttpAppConfigClientInfo;

public class HttpAppConfigClientProperties extends HttpAppConfigClientInfo {

    public HttpAppConfigClientProperties(Environment environment) {
        super(environment);
    }
}
