/*
 * A controller such as a user's application has: it answers with the instances that the platform's
 * discovery finds for a service, with the server that its Ribbon client chooses, with what its RestTemplate fetches from a URL, and with a setting that the remote config client may have fetched.
 */
package org.zenritec.example;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.zenritec.core.application.AppInstance;
import org.zenritec.core.bootstrap.discovery.AppDiscoveryClient;
import org.zenritec.loadbalancer.ribbon.RibbonClientFactory;

@RestController
public class DiscoveryController {

    private final ObjectProvider<AppDiscoveryClient> discoveryClient;

    private final Environment environment;

    private final RestTemplate restTemplate;

    private final ObjectProvider<RibbonClientFactory> ribbonClientFactory;

    public DiscoveryController(ObjectProvider<AppDiscoveryClient> discoveryClient, Environment environment,
                               RestTemplate restTemplate, ObjectProvider<RibbonClientFactory> ribbonClientFactory) {
        this.discoveryClient = discoveryClient;
        this.environment = environment;
        this.restTemplate = restTemplate;
        this.ribbonClientFactory = ribbonClientFactory;
    }

    @GetMapping("/instances")
    public List<String> instances(String service) {
        return discoveryClient.getObject().getInstances(service).stream().map(AppInstance::toString)
                .collect(Collectors.toList());
    }

    @GetMapping("/ribbon")
    public String ribbon(String service) {
        return String.valueOf(ribbonClientFactory.getObject().getLoadBalancer(service).chooseServer(null));
    }

    @GetMapping("/call")
    public String call(String url) {
        return restTemplate.getForObject(url, String.class);
    }

    @GetMapping("/greeting")
    public String greeting() {
        return environment.getProperty("example.greeting");
    }
}
