package org.zenritec.autoconfigure.feign.consumer;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * A consumer interface such as an application declares, for the echo route of its provider.
 */
public interface EchoConsumer {

    @GetMapping("/echo")
    String echo(@RequestParam("msg") String msg);
}
