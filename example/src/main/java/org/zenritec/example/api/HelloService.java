/*
 * The example's implementation of its Feign interface.
 */
package org.zenritec.example.api;

import org.springframework.stereotype.Service;

@Service
public class HelloService implements HelloApi {

    @Override
    public String hello(String name) {
        return "hello " + name;
    }
}
