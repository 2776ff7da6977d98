/*
 * The host application: a plain Spring Boot application that loads the library's
 * auto-configurations from its class path.
 */
package org.zenritec.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
