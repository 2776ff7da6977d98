/*
 * The host application: a plain Spring Boot application that loads the library's
 * auto-configurations from its class path, and turns on the platform's HTTP proxy server
 * (which still waits for server.proxy.enabled=true).
 */
package org.zenritec.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.zenritec.autoconfigure.server.proxy.EnableProxyServer;

@SpringBootApplication
@EnableProxyServer
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
