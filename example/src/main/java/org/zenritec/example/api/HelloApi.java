/*
 * A Feign interface whose implementation lives in the example and is no controller: with
 * feign.proxy.enabled=true its route is served by the implementation.
 */
package org.zenritec.example.api;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

public interface HelloApi {

    @GetMapping("/hello/{name}")
    String hello(@PathVariable("name") String name);
}
