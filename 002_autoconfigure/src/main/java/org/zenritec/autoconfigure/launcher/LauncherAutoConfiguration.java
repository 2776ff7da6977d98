/*
 * Provides a ServerConfigProperties bean holding the server port, unless one is already defined.
 */
package org.zenritec.autoconfigure.launcher;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.commons.constants.Constants;

@SpringBootConfiguration
public class LauncherAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    protected ServerConfigProperties serverConfigProperties(ObjectProvider<ServerProperties> serverPropertiesProvider) {
        // getIfAvailable returns null when no ServerProperties bean exists. In that case, or when
        // server.port is unset, the port falls back to DEFAULT_SERVER_PORT_NUMBER; with
        // server.port=9090 it is 9090.
        ServerProperties serverProperties = serverPropertiesProvider.getIfAvailable();
        return new ServerConfigProperties(
                        (null != serverProperties && null != serverProperties.getPort() ? serverProperties.getPort() : Constants.Spring.DEFAULT_SERVER_PORT_NUMBER));
    }
}
