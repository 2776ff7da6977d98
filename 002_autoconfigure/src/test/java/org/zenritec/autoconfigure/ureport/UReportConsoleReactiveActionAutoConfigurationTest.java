/*
 * Runs the UReport console on a reactive host and drives it with WebTestClient. The test fetches
 * the designer page, an HTML preview and a PDF export of a classpath report. It then saves a
 * report through the designer and calls an unknown action. The save goes into a JUnit temporary
 * directory passed in as platform.report.file-store-dir. The test reads that file back and
 * compares it with the original report XML.
 */
package org.zenritec.autoconfigure.ureport;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.zenritec.autoconfigure.report.PlatformReportAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;

class UReportConsoleReactiveActionAutoConfigurationTest {

    /**
     * The _u query parameter names the report as a classpath resource for the preview and export
     * actions.
     */
    private static final String REPORT = "?_u=classpath:reports/test.ureport.xml";

    @Test
    void theReactiveConsoleRunsUReportsActionsOnTheExchange(@TempDir Path fileStoreDir) throws Exception {
        // The original report XML serves as the save payload and as the expected content of the
        // saved file.
        String content = new String(getClass().getResourceAsStream("/reports/test.ureport.xml").readAllBytes(), StandardCharsets.UTF_8);
        WebTestSupport.reactive(PlatformReportAutoConfiguration.class, UReportConsoleReactiveActionAutoConfiguration.class)
            .withPropertyValues("platform.report.enabled=true", "platform.report.ureport.enabled=true", "platform.report.file-store-dir=" + fileStoreDir)
            .run(context -> {
                WebTestClient client = WebTestSupport.webTestClient(context);
                client.get().uri("/ureport/designer").exchange().expectStatus().isOk().expectBody(String.class)
                      .value(page -> assertThat(page).contains("UReport2 Designer"));
                client.get().uri("/ureport/preview" + REPORT).exchange().expectBody(String.class).value(page -> assertThat(page).contains("apples"));
                client.get().uri("/ureport/pdf" + REPORT).exchange().expectBody(byte[].class)
                      .value(pdf -> assertThat(pdf).startsWith("%PDF".getBytes(StandardCharsets.US_ASCII)));
                // The content is URL-encoded twice: form decoding removes one layer and passes a
                // value that is still encoded once to the save action.
                client.post().uri("/ureport/designer/saveReportFile").contentType(MediaType.APPLICATION_FORM_URLENCODED)
                      .bodyValue("file=file:saved.ureport.xml&content=" + URLEncoder.encode(URLEncoder.encode(content, "UTF-8"), "UTF-8"))
                      .exchange().expectStatus().isOk();
                // The name "file:saved.ureport.xml" ends up directly under the configured file
                // store directory.
                assertThat(fileStoreDir.resolve("saved.ureport.xml")).hasContent(content);
                // An action name the console does not know gets a 404.
                client.get().uri("/ureport/nope").exchange().expectStatus().isNotFound();
            });
    }
}
