/*
 * Starts a full servlet application on a random port from the nested ServerApplication, and checks
 * three things: error bodies and ERROR events for failed requests, trace ids on responses, and API
 * and USUAL events from an @ApiLog method and from PlatformLogger. A listener bean appends every
 * PlatformLogEvent to the shared static EVENTS list, which is emptied before each test because the
 * context and the list outlive single tests. The fallback writer's console lines are captured by
 * OutputCaptureExtension, and spring.application.name=log-test shows up both as their prefix and
 * as serviceId.
 */
package org.zenritec.autoconfigure.log;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.zenritec.autoconfigure.application.metadata.AppMetadataAutoConfiguration;
import org.zenritec.autoconfigure.launcher.LauncherAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.log.annotation.ApiLog;
import org.zenritec.log.event.PlatformLogEvent;
import org.zenritec.log.logger.PlatformLogger;

@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(classes = ServletPlatformLogAutoConfigurationTest.ServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
                properties = {"logging.request.enabled=true", "spring.application.name=log-test"})
class ServletPlatformLogAutoConfigurationTest {

    // Static so that the recorder bean in the static nested configuration can reach it;
    // copy-on-write because server threads add events while the test thread reads.
    static final List<PlatformLogEvent> EVENTS = new CopyOnWriteArrayList<>();

    @Autowired
    private TestRestTemplate restTemplate;

    @Autowired
    private Reports reports;

    @Autowired
    private PlatformLogger platformLogger;

    @BeforeEach
    void clear() {
        // The same context serves every test here, so without this the index-based and
        // containsExactly checks would see events from earlier tests.
        EVENTS.clear();
    }

    @Test
    void unknownRoutesAndThrownExceptionsAnswerWithErrorBodiesAndPublishErrorLogs() {
        ResponseEntity<Map> unknown = restTemplate.getForEntity("/nope", Map.class);
        assertThat(unknown.getStatusCodeValue()).isEqualTo(404);
        // Only the presence of a message is checked here, not its text.
        assertThat(unknown.getBody()).containsEntry("path", "/nope").containsKey("message");
        ResponseEntity<Map> thrown = restTemplate.getForEntity("/boom", Map.class);
        // Jackson reads the JSON number as an Integer, which is why the code compares to the int
        // 500.
        assertThat(thrown.getBody()).containsEntry("code", 500).containsEntry("message", "boom");
        // The order 404 then 500 follows the order of the two requests above.
        assertThat(EVENTS).filteredOn(event -> event.getKind() == PlatformLogEvent.Kind.ERROR).extracting(event -> event.getLog().get("status"))
                          .containsExactly(404, 500);
        // No trace id was sent, so the id generated for the response must be the same one written
        // into the first logged event.
        assertThat(EVENTS.get(0).getLog()).containsEntry("traceId", unknown.getHeaders().getFirst("X-Trace-Id"));
        // The /when route must also answer with an error body, this time with code 400.
        assertThat(restTemplate.getForEntity("/when", Map.class).getBody()).containsEntry("code", 400);
    }

    @Test
    void eachRequestCarriesATraceId() {
        // Without an incoming header a new 32-character id is generated.
        assertThat(restTemplate.getForEntity("/echo?msg=a", String.class).getHeaders().getFirst("X-Trace-Id")).hasSize(32);
        HttpHeaders given = new HttpHeaders();
        given.set("X-Trace-Id", "given-trace");
        // A trace id supplied by the caller is echoed back unchanged instead of being replaced.
        assertThat(restTemplate.exchange("/echo?msg=a", HttpMethod.GET, new HttpEntity<>(given), String.class).getHeaders().getFirst("X-Trace-Id"))
            .isEqualTo("given-trace");
    }

    @Test
    void annotatedMethodsAndThePlatformLoggerPublishLogsThatTheFallbackWrites(CapturedOutput output) {
        // Called through the injected bean, which AOP has proxied; a plain new Reports() would
        // bypass the @ApiLog advice and publish nothing.
        reports.monthly();
        platformLogger.info("import", "42 rows");
        // The check runs with no wait, so both events must be published before the two calls
        // return, API first and USUAL second.
        assertThat(EVENTS).extracting(PlatformLogEvent::getKind).containsExactly(PlatformLogEvent.Kind.API, PlatformLogEvent.Kind.USUAL);
        assertThat(EVENTS.get(0).getLog()).containsEntry("title", "monthly report").containsEntry("methodName", "monthly");
        // Both lines carry the application name as their prefix, and the usual log also records it
        // as serviceId along with the level and the log id.
        assertThat(output).contains("[log-test] api log {title=monthly report").contains("[log-test] usual log {serviceId=log-test, level=INFO, logId=import");
    }

    // Bean whose single annotated method supplies the title and methodName of the API log checked
    // above.
    public static class Reports {

        @ApiLog("monthly report")
        public String monthly() {
            return "report";
        }
    }

    // Builds the servlet web stack, JSON, error handling and AOP, plus the four platform-log
    // configurations, and registers the echo routes and Reports as beans.
    @SpringBootConfiguration
    @ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, DispatcherServletAutoConfiguration.class,
        WebMvcAutoConfiguration.class, HttpMessageConvertersAutoConfiguration.class, JacksonAutoConfiguration.class,
        ErrorMvcAutoConfiguration.class, AopAutoConfiguration.class, AppMetadataAutoConfiguration.class, LauncherAutoConfiguration.class,
        PlatformLogToolAutoConfiguration.class, PlatformLogPublisherServletAutoConfiguration.class, PlatformLogToolServletAutoConfiguration.class,
        PlatformLogErrorServletAutoConfiguration.class})
    @Import({WebTestSupport.EchoController.class, Reports.class})
    static class ServerApplication {

        @Bean
        ApplicationListener<PlatformLogEvent> recorder() {
            // Every event published in the context lands in EVENTS.
            return EVENTS::add;
        }
    }
}
