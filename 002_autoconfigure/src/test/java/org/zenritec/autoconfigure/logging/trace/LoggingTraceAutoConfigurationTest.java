/*
 * Checks the message-trace logging: with logging.trace.message.enabled set, the servlet filter and
 * the reactive variant each write a request line and a response line to the console. The servlet
 * test also confirms that filter-order sets the order of the filter registration. Without the
 * switch, neither the filter nor its properties bean is created.
 */
package org.zenritec.autoconfigure.logging.trace;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.commons.logging.trace.servlet.LoggingMessageServletFilter;

@ExtendWith(OutputCaptureExtension.class)
class LoggingTraceAutoConfigurationTest {

    @Test
    void logsEachServletRequestAndResponse(CapturedOutput output) {
        WebTestSupport.servlet(LoggingTraceAutoConfiguration.class, ServletLoggingTraceAutoConfiguration.class)
                      .withPropertyValues("logging.trace.message.enabled=true", "logging.trace.message.filter-order=5")
                      .run(context -> {
                          // Looked up by type, which only works while the context holds exactly
                          // one filter registration.
                          FilterRegistrationBean<?> registration = context.getBean(FilterRegistrationBean.class);
                          assertThat(registration.getOrder()).isEqualTo(5);
                          // MockMvc built from a context does not pick up filter registrations by
                          // itself, so the registered filter is added by hand.
                          MockMvc mvc = MockMvcBuilders.webAppContextSetup((WebApplicationContext) context)
                                                       .addFilters(registration.getFilter()).build();
                          mvc.perform(get("/echo?msg=a"));
                          // MockMvc rethrows the handler's exception wrapped, hence the root-cause
                          // check; the filter must still log a 500 response for it.
                          assertThatThrownBy(() -> mvc.perform(get("/boom"))).hasRootCauseMessage("boom");
                      });
        // Read after run has returned; the request line names the client after "from", and each
        // response line gives the method, path, status and elapsed time.
        assertThat(output).contains("request GET /echo?msg=a from").contains("response GET /echo?msg=a 200 in")
                          .contains("response GET /boom 500 in");
    }

    @Test
    void logsEachReactiveRequestAndResponse(CapturedOutput output) {
        WebTestSupport.reactive(LoggingTraceAutoConfiguration.class, ReactiveLoggingTraceAutoConfiguration.class)
                      .withPropertyValues("logging.trace.message.enabled=true")
                      .run(context -> WebTestSupport.webTestClient(context).get().uri("/echo?msg=b").exchange().expectStatus().isOk());
        // The reactive response line leaves out the query string and prints the status with its
        // reason phrase, "200 OK", where the servlet line shows only "200".
        assertThat(output).contains("request GET /echo?msg=b from").contains("response GET /echo 200 OK in");
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // With no switch property, neither bean may exist.
        WebTestSupport.servlet(LoggingTraceAutoConfiguration.class, ServletLoggingTraceAutoConfiguration.class)
                      .run(context -> assertThat(context).doesNotHaveBean(LoggingMessageServletFilter.class)
                                                         .doesNotHaveBean(LoggingMessageProperties.class));
    }
}
