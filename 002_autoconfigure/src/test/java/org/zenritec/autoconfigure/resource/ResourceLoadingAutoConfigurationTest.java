/*
 * Checks the resource loading service's lookup order: the class path first, then each file search
 * path under a base directory in turn, then a fallback resource named in the properties. A
 * temporary directory gets two search paths: note.txt exists only in second, and the fallback
 * default.txt exists only in first.
 */
package org.zenritec.autoconfigure.resource;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.zenritec.sdk.toolkit.resource.ResourceLoadingService;

class ResourceLoadingAutoConfigurationTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, ResourceLoadingAutoConfiguration.class));

    @Test
    void loadsFromTheClassPathThenTheSearchPathsThenTheFallback(@TempDir Path basedir) throws Exception {
        Files.createDirectories(basedir.resolve("first"));
        Files.createDirectories(basedir.resolve("second"));
        Files.write(basedir.resolve("second/note.txt"), "second".getBytes());
        Files.write(basedir.resolve("first/default.txt"), "default".getBytes());
        runner.withPropertyValues("spring.resource.enabled=true", "spring.resource.classpath-loader.use-spring-loader=true",
                                  "spring.resource.file-loader.basedir=" + basedir, "spring.resource.file-loader.search-paths=first,second",
                                  "spring.resource.super-loader.resource-name=default.txt", "spring.resource.mapping.pattern-name=/**/*.*")
              .run(context -> {
                  ResourceLoadingService service = context.getBean(ResourceLoadingService.class);
                  // A class-path resource comes back as a file or a jar URL, depending on how the
                  // class path is laid out.
                  assertThat(service.getResource("META-INF/embed/webapp/index.html").getProtocol()).isIn("file", "jar");
                  // first has no note.txt, so the search goes on to second.
                  assertThat(service.getResource("note.txt")).isEqualTo(basedir.resolve("second/note.txt").toUri().toURL());
                  // For an unknown name the super-loader falls back to default.txt, which is found
                  // under the first search path.
                  assertThat(service.getResource("/missing.txt")).isEqualTo(basedir.resolve("first/default.txt").toUri().toURL());
                  assertThat(service.getResource("/no-extension")).isNull();
                  // Once the fallback file is deleted the same lookup gives null, so the fallback
                  // is looked up on each call rather than kept from before.
                  Files.delete(basedir.resolve("first/default.txt"));
                  assertThat(service.getResource("/missing.txt")).isNull();
              });
    }

    @Test
    void staysOffWithoutItsSwitch() {
        // Without spring.resource.enabled no service bean is made.
        runner.run(context -> assertThat(context).doesNotHaveBean(ResourceLoadingService.class));
    }
}
