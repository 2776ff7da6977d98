/*
 * A controller such as a user's application has: it answers with the instances that the platform's
 * discovery finds for a service, and with a setting that the remote config client may have fetched.
 */
package org.zenritec.example;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;

@RestController
public class DiscoveryController {

    private final ObjectProvider<AppDiscoveryClient> discoveryClient;

    private final Environment environment;

    public DiscoveryController(ObjectProvider<AppDiscoveryClient> discoveryClient, Environment environment) {
        this.discoveryClient = discoveryClient;
        this.environment = environment;
    }

    @GetMapping("/instances")
    public List<String> instances(String service) {
        return discoveryClient.getObject().getInstances(service).stream().map(AppInstance::toString)
                .collect(Collectors.toList());
    }

    @GetMapping("/greeting")
    public String greeting() {
        return environment.getProperty("example.greeting");
    }
}
