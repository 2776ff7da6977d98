/*
 * A controller such as a user's application has: it answers with what it got.
 */
package org.zenritec.example;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class EchoController {

    @GetMapping("/echo")
    public String echo(String msg) {
        return msg;
    }

    @PostMapping("/echo")
    public String echoBody(@RequestBody String body) {
        return body;
    }
}
