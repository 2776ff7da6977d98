/*
 * Spring Cloud Config Server, serving the property files of stubs/config-server/config to the
 * platform's remote config client on 127.0.0.1:8888.
 */
package org.zenritec.stubs.configserver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.config.server.EnableConfigServer;

@SpringBootApplication
@EnableConfigServer
public class ConfigServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(ConfigServerApplication.class, args);
    }
}
