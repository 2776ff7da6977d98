/*
 * Builds a pf4j plugin jar in a temporary directory and starts contexts whose plugin-path points
 * there. In the servlet and reactive contexts the plugin's controller becomes a bean loaded by a
 * PluginClassLoader, and its route and the files under the jar's static/ folder are served below
 * /plugin-web/ followed by the plugin id. In a context with no web stack, PluginExtension beans
 * are called with the plugin manager once the plugins have started. pluginJar has to run before
 * each context starts, since the plugins are read from disk at startup.
 */
package org.zenritec.autoconfigure.plugin;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf4j.PluginClassLoader;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.test.web.servlet.MockMvc;
import org.zenritec.autoconfigure.plugin.hello.HelloPlugin;
import org.zenritec.autoconfigure.web.WebTestSupport;
import org.zenritec.plugin.extension.PluginExtension;

class PluginAutoConfigurationTest {

    /**
     * The Plugin-Id, Plugin-Version and Plugin-Class manifest entries make up the plugin's
     * descriptor.
     */
    private static void pluginJar(Path jar) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Plugin-Id", "hello");
        manifest.getMainAttributes().putValue("Plugin-Version", "1.0.0");
        manifest.getMainAttributes().putValue("Plugin-Class", HelloPlugin.class.getName());
        try (OutputStream file = Files.newOutputStream(jar); JarOutputStream out = new JarOutputStream(file, manifest)) {
            // The bytes of the two classes are copied from the test classpath, and the plugin
            // needs no other classes of its own.
            for (Class<?> type : new Class<?>[] {HelloPlugin.class, HelloPlugin.HelloController.class}) {
                String name = type.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                out.write(type.getClassLoader().getResourceAsStream(name).readAllBytes());
            }
            // Packed under static/, this file is served as a static resource of the plugin.
            out.putNextEntry(new JarEntry("static/hello.txt"));
            out.write("static hello".getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    void aPluginJarIsLoadedAndItsRouteAndStaticResourcesAnswer(@TempDir Path plugins) throws Exception {
        pluginJar(plugins.resolve("hello.jar"));
        WebTestSupport.servlet(ConfigurationPropertiesAutoConfiguration.class, PluginAutoConfiguration.class)
            .withPropertyValues("spring.plugin.enabled=true", "spring.plugin.plugin-path=" + plugins)
            .run(context -> {
                // The bean is named after the plugin id, a dot and the class name, and was loaded
                // from the jar rather than from the test classpath.
                assertThat(context.getBean("hello." + HelloPlugin.HelloController.class.getName()).getClass().getClassLoader())
                    .isInstanceOf(PluginClassLoader.class);
                MockMvc mvc = WebTestSupport.mockMvc(context);
                // The path is the /plugin-web prefix, then the plugin id hello, then the
                // controller's own route.
                mvc.perform(get("/plugin-web/hello/hello")).andExpect(content().string("hello from plugin"));
                // The static file is served below the same prefix and plugin id.
                mvc.perform(get("/plugin-web/hello/hello.txt")).andExpect(content().string("static hello"));
            });
        // The same jar on disk is loaded again, this time by a reactive context.
        WebTestSupport.reactive(ConfigurationPropertiesAutoConfiguration.class, PluginAutoConfiguration.class)
            .withPropertyValues("spring.plugin.enabled=true", "spring.plugin.plugin-path=" + plugins)
            .run(context -> {
                WebTestClient client = WebTestSupport.webTestClient(context);
                client.get().uri("/plugin-web/hello/hello").exchange().expectBody(String.class).isEqualTo("hello from plugin");
                client.get().uri("/plugin-web/hello/hello.txt").exchange().expectBody(String.class).isEqualTo("static hello");
            });
    }

    @Test
    void aNonWebApplicationTellsItsExtensionsOfTheStartedPlugins(@TempDir Path plugins) throws Exception {
        pluginJar(plugins.resolve("hello.jar"));
        List<String> started = new ArrayList<>();
        // A plain runner with no web stack, so only the extension hook can show that the plugin
        // started.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, PluginAutoConfiguration.class))
            .withPropertyValues("spring.plugin.enabled=true", "spring.plugin.plugin-path=" + plugins)
            .withBean(PluginExtension.class, () -> manager -> manager.getStartedPlugins().forEach(plugin -> started.add(plugin.getPluginId())))
            .run(context -> assertThat(started).containsExactly("hello"));
    }
}
