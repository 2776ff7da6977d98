/*
 * Checks that the reactive platform-log auto-configurations, once logging.request.enabled is set,
 * turn an unknown route and a thrown exception into JSON error bodies, publish one ERROR log event
 * for each, and put a trace id on every response. A listener bean collects the published events
 * into a list, which the test reads after the requests have run. The second test shows that
 * without the property neither the log service nor the API log publisher is created.
 */
package org.zenritec.autoconfigure.log;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.web.reactive.error.ErrorWebFluxAutoConfiguration;
import org.springframework.context.ApplicationListener;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.launcher.LauncherAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.log.event.PlatformLogEvent;
import org.zenritec.log.publisher.ApiLogPublisher;
import org.zenritec.log.service.PlatformLogService;

class ReactivePlatformLogAutoConfigurationTest {

    @Test
    void reactiveErrorsAnswerWithErrorBodiesPublishErrorLogsAndCarryTraceIds() {
        // The listener may be called on request-handling threads while the test thread reads, so a
        // copy-on-write list is used.
        List<PlatformLogEvent> events = new CopyOnWriteArrayList<>();
        // The four platform-log classes are the set under test; the error, AOP, metadata and
        // launcher auto-configurations are added alongside them, and the raw ApplicationListener
        // bean is cast so that it only receives PlatformLogEvent.
        WebTestSupport.reactive(PlatformLogToolAutoConfiguration.class, PlatformLogPublisherReactiveAutoConfiguration.class,
                PlatformLogToolReactiveAutoConfiguration.class, PlatformLogErrorReactiveAutoConfiguration.class)
            .withConfiguration(AutoConfigurations.of(ErrorWebFluxAutoConfiguration.class, AopAutoConfiguration.class,
                AppMetadataAutoConfiguration.class, LauncherAutoConfiguration.class))
            .withPropertyValues("logging.request.enabled=true")
            .withBean(ApplicationListener.class, () -> (ApplicationListener<PlatformLogEvent>) events::add)
            .run(context -> {
                WebTestClient client = WebTestSupport.webTestClient(context);
                // No handler answers /nope, so the error body reports a 404 with the default
                // message; the t1 header sent here must reach the logged event, which is checked
                // below.
                client.get().uri("/nope").header("X-Trace-Id", "t1").exchange().expectStatus().isNotFound().expectBody()
                      .jsonPath("$.path").isEqualTo("/nope").jsonPath("$.message").isEqualTo("No message available");
                // The /boom route throws, and the body carries status code 500 and the exception's
                // own message.
                client.get().uri("/boom").exchange().expectStatus().is5xxServerError()
                      .expectBody().jsonPath("$.code").isEqualTo(500).jsonPath("$.message").isEqualTo("boom");
                // No trace header is sent here, so one is generated and must be 32 characters
                // long.
                client.get().uri("/echo?msg=a").exchange().expectHeader().value("X-Trace-Id", trace -> assertThat(trace).hasSize(32));
                // Exactly 404 then 500, in request order: the successful /echo call must add no
                // ERROR event.
                assertThat(events).filteredOn(event -> event.getKind() == PlatformLogEvent.Kind.ERROR)
                                  .extracting(event -> event.getLog().get("status")).containsExactly(404, 500);
                // Index 0 only works while the 404 error is the first event published in this
                // context.
                assertThat(events.get(0).getLog()).containsEntry("traceId", "t1").containsEntry("method", "GET");
            });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // The switch property is left unset, so both beans must be absent.
        WebTestSupport.reactive(PlatformLogToolAutoConfiguration.class, PlatformLogPublisherReactiveAutoConfiguration.class)
                      .run(context -> assertThat(context).doesNotHaveBean(PlatformLogService.class).doesNotHaveBean(ApiLogPublisher.class));
    }
}
