/*
 * A Feign consumer interface such as a user's application declares: the echo route of a provider,
 * here the example itself (feign.client.consumer.urls.EchoConsumer).
 */
package org.zenritec.example.consumer;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

public interface EchoConsumer {

    @GetMapping("/echo")
    String echo(@RequestParam("msg") String msg);
}
