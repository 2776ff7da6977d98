package org.zenritec.autoconfigure.plugin.hello;

import org.pf4j.Plugin;
import org.pf4j.PluginWrapper;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A plug-in such as a user writes, which the test packs into a plug-in jar: its class, and a
 * controller among its components.
 */
public class HelloPlugin extends Plugin {

    public HelloPlugin(PluginWrapper wrapper) {
        super(wrapper);
    }

    @RestController
    public static class HelloController {

        @GetMapping("/hello")
        public String hello() {
            return "hello from plugin";
        }
    }
}
