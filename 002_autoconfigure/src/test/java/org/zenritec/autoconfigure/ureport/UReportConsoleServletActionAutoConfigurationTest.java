/*
 * Boots a real servlet server on a random port with both report switches on and drives the console
 * with TestRestTemplate. One test fetches the designer, an HTML preview, and the PDF and Word
 * exports. The other test saves a report through the designer, then checks the file on disk and
 * the provider listing. The file store is a static JUnit temporary directory. It is passed in
 * through @DynamicPropertySource because the property value is only known at run time.
 */
package org.zenritec.autoconfigure.ureport;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.zenritec.autoconfigure.report.PlatformReportAutoConfiguration;
import org.zenritec.autoconfigure.report.PlatformReportServletAutoConfiguration;

/**
 * The UReport console on a running server, with both report switches and both servlet configurations on.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = {"platform.report.enabled=true", "platform.report.ureport.enabled=true"})
class UReportConsoleServletActionAutoConfigurationTest {

    // The _u query parameter names the classpath report that the preview and export actions
    // render.
    private static final String REPORT = "?_u=classpath:reports/test.ureport.xml";

    // This field is static so that the directory exists when @DynamicPropertySource is evaluated,
    // before the Spring context starts.
    @TempDir
    static Path fileStoreDir;

    @Autowired
    private TestRestTemplate rest;

    @DynamicPropertySource
    static void fileStoreDir(DynamicPropertyRegistry registry) {
        // The supplier is read when the property is looked up; files are stored in a "reports"
        // subdirectory, which the save test expects.
        registry.add("platform.report.file-store-dir", () -> fileStoreDir.resolve("reports").toString());
    }

    @Test
    void theConsoleAnswersTheDesignerThePreviewAndTheExports() {
        assertThat(rest.getForObject("/ureport/designer", String.class)).contains("UReport2 Designer");
        assertThat(rest.getForObject("/ureport/preview" + REPORT, String.class)).contains("apples");
        // A PDF export starts with the "%PDF" header bytes.
        assertThat(rest.getForObject("/ureport/pdf" + REPORT, byte[].class)).startsWith("%PDF".getBytes(StandardCharsets.US_ASCII));
        // A Word .docx file is a ZIP container, so the export starts with the ZIP signature "PK".
        assertThat(rest.getForObject("/ureport/word" + REPORT, byte[].class)).startsWith('P', 'K');
    }

    @Test
    void aReportSavedInTheDesignerLandsInTheConfiguredDirectoryAndIsListed() throws Exception {
        String content = new String(getClass().getResourceAsStream("/reports/test.ureport.xml").readAllBytes(), StandardCharsets.UTF_8);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // The content is encoded twice, matching the reactive test: form decoding removes one
        // layer before the save action sees it.
        String form = "file=file:saved.ureport.xml&content=" + URLEncoder.encode(URLEncoder.encode(content, "UTF-8"), "UTF-8");
        rest.postForObject("/ureport/designer/saveReportFile", new HttpEntity<>(form, headers), String.class);
        // The saved file appears under the "reports" subdirectory set in fileStoreDir above.
        assertThat(fileStoreDir.resolve("reports/saved.ureport.xml")).hasContent(content);
        // The provider listing now includes the newly saved file name.
        assertThat(rest.getForObject("/ureport/designer/loadReportProviders", String.class)).contains("saved.ureport.xml");
    }

    // A minimal boot configuration: ServletWebServerFactoryAutoConfiguration supplies the embedded
    // server that RANDOM_PORT needs, and the other three classes bring in the report console.
    @SpringBootConfiguration
    @ImportAutoConfiguration({ServletWebServerFactoryAutoConfiguration.class, PlatformReportAutoConfiguration.class,
        UReportConsoleServletActionAutoConfiguration.class, PlatformReportServletAutoConfiguration.class})
    static class ReportApplication {
    }
}
