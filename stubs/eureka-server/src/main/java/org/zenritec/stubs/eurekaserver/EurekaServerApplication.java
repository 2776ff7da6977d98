/*
 * Spring Cloud Netflix Eureka Server, standalone, on 127.0.0.1:8761: the registry that the
 * platform's Eureka registration registers with.
 */
package org.zenritec.stubs.eurekaserver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;

@SpringBootApplication
@EnableEurekaServer
public class EurekaServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(EurekaServerApplication.class, args);
    }
}
