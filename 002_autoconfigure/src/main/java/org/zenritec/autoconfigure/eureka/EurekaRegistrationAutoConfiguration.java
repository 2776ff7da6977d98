/*
 * Once this bean is set up, it starts a background check that polls the Eureka client until the
 * local instance shows up under its own VIP address, and then logs that instance as pretty-printed
 * JSON. The loop gives up with a warning once the configured verify timeout has passed. Closing
 * the context interrupts the worker and ends the check. It loads only under the client-available,
 * discovery-enabled and bootstrap-disabled conditions, with the listed classes present.
 */
package org.zenritec.autoconfigure.eureka;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.config.ConfigurationManager;
import com.netflix.discovery.EurekaClient;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnAppDiscoveryEnabled;
import org.zenritec.autoconfigure.bootstrap.condition.ConditionalOnSpringCloudBootstrapDisabled;
import org.zenritec.autoconfigure.eureka.condition.ConditionalOnEurekaClientAvailable;
import org.zenritec.commons.concurrent.thread.EnhancedExecutors;
import org.zenritec.commons.json.jackson.JacksonFactory;
import org.zenritec.eureka.client.EurekaAppDiscoveryClient;
import org.zenritec.sdk.toolkit.util.NetworkUtil;
import org.zenritec.sdk.toolkit.util.SystemClock;

@SpringBootConfiguration
@ConditionalOnEurekaClientAvailable
@ConditionalOnAppDiscoveryEnabled
@ConditionalOnSpringCloudBootstrapDisabled
@ConditionalOnClass({ EurekaAppDiscoveryClient.class, EurekaClient.class, ConfigurationManager.class })
public class EurekaRegistrationAutoConfiguration implements InitializingBean, DisposableBean {

    private static Logger log = LoggerFactory.getLogger(EurekaRegistrationAutoConfiguration.class);

    // A single worker with a queue of 50, so verification runs off the startup thread and at most
    // one check runs at a time. It is shut down with the context.
    private final ExecutorService executorService = EnhancedExecutors
        .newSingleThreadExecutor("Eureka Application Client", new LinkedBlockingQueue<Runnable>(50));

    private EurekaProperties eurekaProperties;
    private EurekaClient eurekaClient;

    public EurekaRegistrationAutoConfiguration(EurekaProperties eurekaProperties,
                                               EurekaClient eurekaClient) {
        this.eurekaProperties = eurekaProperties;
        this.eurekaClient = eurekaClient;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Startup is not blocked: this only submits the task and returns.
        waitForRegistrationWithEureka();
    }

    @Override
    public void destroy() {
        // This interrupts a running check and drops any that are still queued.
        executorService.shutdownNow();
    }

    protected void waitForRegistrationWithEureka() {
        // Verifying registration status with eureka
        final long startTime = SystemClock.nowTimeMillis();

        executorService.submit(() -> {
            while (true) {
                // The timeout is checked at the top of each pass. With a 30000 ms timeout and
                // 7-second pauses, lookups run at about 0, 7, 14, 21 and 28 seconds, and the next
                // check at about 35 seconds gives up.
                if (SystemClock.nowTimeMillis() - startTime > eurekaProperties.getVerifyingTimeoutMills()) {
                    log.warn("Eureka registration status not verifing, please check it!");
                    break;
                }

                try {
                    // The second argument is the secure flag, so this asks for non-secure
                    // instances of this app's VIP address.
                    List<InstanceInfo> instanceInfos = eurekaClient
                        .getInstancesByVipAddress(eurekaProperties.getInstance().getVipAddr(), false);
                    for (InstanceInfo nextInstanceInfo : instanceInfos) {
                        // An instance counts as this one when its IP is loopback or the local
                        // address. The first match logs the instance and ends the task.
                        if (nextInstanceInfo.getIPAddr().equals("127.0.0.1") ||
                            nextInstanceInfo.getIPAddr().equals(NetworkUtil.LOCAL_ADDRESS_IP)) {
                            String instanceInfoJson = JacksonFactory.newJacksonMapper().writerWithDefaultPrettyPrinter()
                                .writeValueAsString(nextInstanceInfo);
                            log.info("Verifying application registration with eureka finished, instance:\n{}",
                                instanceInfoJson);
                            return;
                        }
                    }
                } catch (Throwable e) {
                    // Any Throwable from the lookup or the JSON writing is only logged, and the
                    // loop goes on to the next pass.
                    log.warn("Verifying application registration with eureka failed: {}", e.toString());
                }

                // Passes are spaced by a fixed 7-second pause.
                int awaitTime = 7 * 1000;
                try {
                    Thread.sleep(awaitTime);
                } catch (InterruptedException closed) {
                    // The context closes: the check ends with it.
                    return;
                }

                // This is logged after the pause, just before the next timeout check.
                log.info("Waiting {} milliseconds. Verifying application registration with eureka.", awaitTime);
            }
        });
    }
}
