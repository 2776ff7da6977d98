/*
 * Starts a servlet context with JWT security and each object-store template and sends a file
 * through every provider against one object store reachable at ENDPOINT. Alibaba, Huawei and MinIO
 * are chosen by platform.oss.name alone, whereas Tencent COS is given a ready-made client bean.
 * Every run calls roundTrip: create the bucket, upload, read back, open a signed link, delete,
 * then confirm the object is gone. The tenant test shows that in tenant mode the bucket name is
 * prefixed with the tenantId claim of the request's bearer token.
 */
package org.zenritec.autoconfigure.oss;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.region.Region;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.JdbcTemplateAutoConfiguration;
import org.springframework.boot.test.context.runner.WebApplicationContextRunner;
import org.springframework.http.HttpHeaders;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.autoconfigure.security.SecurityJwtAutoConfiguration;
import org.zenritec.autoconfigure.security.http.SecurityHttpAutoConfiguration;
import org.zenritec.autoconfigure.security.http.servlet.SecurityHttpServletAutoConfiguration;
import org.zenritec.autoconfigure.security.http.servlet.SecurityRegistryServletAutoConfiguration;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.oss.OSSTemplate;
import org.zenritec.security.SecurityAuthOperations2;

/**
 * Runs against the object store stand-in on 127.0.0.1:9000 (stubs/object-store, started by .ci/run).
 */
class PlatformOSSAutoConfigurationTest {

    /**
     * Passed in as the endpoint property and reused as the expected prefix of tenant links.
     */
    private static final String ENDPOINT = "http://127.0.0.1:9000";

    /**
     * The security configurations supply SecurityAuthOperations2 and the bearer-token handling
     * that tenant mode uses.
     */
    private final WebApplicationContextRunner runner = WebTestSupport.servlet(SecurityJwtAutoConfiguration.class, SecurityHttpAutoConfiguration.class,
            SecurityRegistryServletAutoConfiguration.class, SecurityHttpServletAutoConfiguration.class, PlatformOSSAutoConfiguration.class,
            PlatformAliyunOSSAutoConfiguration.class, PlatformHuaweiOBSAutoConfiguration.class, PlatformMinIOAutoConfiguration.class,
            PlatformTencentCOSAutoConfiguration.class)
        .withConfiguration(AutoConfigurations.of(DataSourceAutoConfiguration.class, JdbcTemplateAutoConfiguration.class, AopAutoConfiguration.class))
        .withPropertyValues("spring.security.http.enabled=true", "spring.security.token.jwt.enabled=true", "spring.security.token.jwt.signing-key=k1",
            "spring.datasource.generate-unique-name=true", "platform.oss.enabled=true", "platform.oss.endpoint=" + ENDPOINT,
            "platform.oss.access-key=ak", "platform.oss.secret-key=sk", "platform.oss.region=ap-shanghai");

    @Test
    void aFileRoundTripsThroughEachTemplate() {
        // Each name runs in a new context against the same store and bucket names, so later runs
        // find the buckets already there.
        for (String name : new String[] {"alioss", "huaweiobs", "minio"}) {
            runner.withPropertyValues("platform.oss.name=" + name).run(context -> roundTrip(context.getBean(OSSTemplate.class), name));
        }
        // COS builds its endpoint from the region: the client is handed in, pointed at the stand-in (path-style)
        ClientConfig clientConfig = new ClientConfig(new Region("ap-shanghai"));
        // Plain HTTP, matching the scheme of ENDPOINT.
        clientConfig.setHttpProtocol(HttpProtocol.http);
        // General API calls put the bucket in the path after the host; the service call uses the
        // bare host.
        clientConfig.setEndpointBuilder(new com.qcloud.cos.endpoint.EndpointBuilder() {

            @Override
            public String buildGeneralApiEndpoint(String bucketName) {
                return "127.0.0.1:9000/" + bucketName;
            }

            @Override
            public String buildGetServiceApiEndpoint() {
                return "127.0.0.1:9000";
            }
        });
        // The client bean is handed to the COS configuration instead of one built from the region.
        runner.withPropertyValues("platform.oss.name=tencentcos").withBean(COSClient.class, () -> new COSClient(new BasicCOSCredentials("ak", "sk"), clientConfig))
              .run(context -> roundTrip(context.getBean(OSSTemplate.class), "tencentcos"));
        // With the switch off, no template exists even though a valid provider name is given.
        runner.withPropertyValues("platform.oss.enabled=false", "platform.oss.name=minio").run(context -> assertThat(context).doesNotHaveBean(OSSTemplate.class));
    }

    /**
     * Used once for each provider; name only labels the assertions.
     */
    private static void roundTrip(OSSTemplate template, String name) throws Exception {
        byte[] content = ("file of " + name).getBytes(StandardCharsets.UTF_8);
        template.makeBucket("files-1250000000");
        // A second call on an existing bucket must not fail.
        template.makeBucket("files-1250000000");
        // The stored name is generated: it sits under upload/ and keeps the .txt extension, not
        // the name a.txt as given.
        String objectName = template.putFile("files-1250000000", "a.txt", new ByteArrayInputStream(content), content.length);
        assertThat(objectName).startsWith("upload/").endsWith(".txt");
        try (InputStream in = template.getFile("files-1250000000", objectName)) {
            assertThat(in.readAllBytes()).as(name).isEqualTo(content);
        }
        // The signed link is opened with a plain URL connection and no credentials, and is valid
        // for five minutes.
        try (InputStream in = new URL(template.fileLink("files-1250000000", objectName, Duration.ofMinutes(5))).openStream()) {
            assertThat(in.readAllBytes()).as(name).isEqualTo(content);
        }
        template.removeFile("files-1250000000", objectName);
        // Reading a removed object must throw a RuntimeException; closing keeps any stream that is
        // returned from staying open.
        assertThatThrownBy(() -> template.getFile("files-1250000000", objectName).close()).as(name).isInstanceOf(RuntimeException.class);
    }

    @Test
    void inTenantModeTheTenantOfTheBearerTokenHasItsOwnBuckets() {
        runner.withPropertyValues("platform.oss.name=minio", "platform.oss.tenant-mode=true").run(context -> {
            MockHttpServletRequest request = new MockHttpServletRequest();
            // Signed with the configured key and carrying tenantId t1.
            String token = context.getBean(SecurityAuthOperations2.class).createToken(Collections.singletonMap("tenantId", "t1"));
            request.addHeader(HttpHeaders.AUTHORIZATION, "Bearer " + token);
            // Binds the request to the current thread so that the tenant lookup can read its
            // Authorization header.
            RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
            try {
                OSSTemplate template = context.getBean(OSSTemplate.class);
                template.makeBucket("files");
                String objectName = template.putFile("files", "b.png", new ByteArrayInputStream(new byte[] {1}), 1);
                // The tenant bucket becomes t1-files (tenant id, hyphen, bucket), and the link is
                // path-style under ENDPOINT.
                assertThat(template.fileLink("files", objectName, Duration.ofMinutes(1))).startsWith(ENDPOINT + "/t1-files/upload/");
            } finally {
                // Unbinds the request so that it cannot leak into later code on this thread.
                RequestContextHolder.resetRequestAttributes();
            }
        });
    }
}
