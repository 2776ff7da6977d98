package org.zenritec.autoconfigure.feign.api;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * A Feign interface, and its implementation in the application, which is no controller.
 */
public interface GreetingApi {

    @GetMapping("/greeting/{name}")
    String greet(@PathVariable("name") String name);

    class GreetingService implements GreetingApi {

        @Override
        public String greet(String name) {
            return "hello " + name;
        }
    }
}
