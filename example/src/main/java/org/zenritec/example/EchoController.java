/*
 * A controller such as a user's application has: it answers with what it got, also through its
 * Feign consumer and its Retrofit client of the echo route.
 */
package org.zenritec.example;

import java.io.IOException;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.zenritec.example.client.EchoClient;
import org.zenritec.example.consumer.EchoConsumer;
import org.zenritec.lock.base.LockTemplate;

@RestController
public class EchoController {

    private final ObjectProvider<LockTemplate> lockTemplate;

    private final ObjectProvider<EchoConsumer> echoConsumer;

    private final ObjectProvider<EchoClient> echoClient;

    public EchoController(ObjectProvider<LockTemplate> lockTemplate, ObjectProvider<EchoConsumer> echoConsumer,
                          ObjectProvider<EchoClient> echoClient) {
        this.lockTemplate = lockTemplate;
        this.echoConsumer = echoConsumer;
        this.echoClient = echoClient;
    }

    @GetMapping("/echo")
    public String echo(String msg) {
        return msg;
    }

    // Answers while holding the lock "echo" of the platform's lock template.
    @GetMapping("/echo/locked")
    public String echoLocked(String msg) throws Exception {
        return lockTemplate.getObject().execute("echo", () -> msg);
    }

    @GetMapping("/echo/feign")
    public String echoFeign(String msg) {
        return echoConsumer.getObject().echo(msg);
    }

    @GetMapping("/echo/retrofit")
    public String echoRetrofit(String msg) throws IOException {
        return echoClient.getObject().echo(msg).execute().body();
    }

    @PostMapping("/echo")
    public String echoBody(@RequestBody String body) {
        return body;
    }
}
