/*
 * Keeps the content of the config center's configs in the Environment: each config, read as
 * properties, is a property source named "nacos:{dataId}@{group}" ahead of the others, and a listener
 * puts each new content of the config in its place.
 */
package org.zenritec.nacos.client.context;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.config.listener.AbstractListener;
import com.alibaba.nacos.api.exception.NacosException;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertiesPropertySource;
import org.zenritec.nacos.base.config.confcenter.NacosConfCenterExtInfo;
import org.zenritec.nacos.client.confcenter.autoconfigure.NacosConfCenterProperties;

/**
 * Once the bean's properties are set, registers a listener for each configured config, the main
 * one first. Each content a listener delivers is parsed as properties into a source named after
 * its data id and group. afterPropertiesSet only adds listeners and nothing here reads the current
 * content, so a config enters the Environment only after its listener has fired. apply is static
 * and is given the environment, so it needs no instance.
 */
public class NacosClientContext implements InitializingBean {

    private final ConfigService configService;

    private final NacosConfCenterProperties properties;

    private final ConfigurableEnvironment environment;

    public NacosClientContext(ConfigService configService, NacosConfCenterProperties properties,
                              ConfigurableEnvironment environment) {
        this.configService = configService;
        this.properties = properties;
        this.environment = environment;
    }

    @Override
    public void afterPropertiesSet() throws NacosException {
        // The main config comes first only when its data id is set. A config listed twice gets two
        // listeners that write the same source name.
        for (NacosConfCenterExtInfo config : properties.getConfigs()) {
            configService.addListener(config.getDataId(), config.getGroup(), new AbstractListener() {
                @Override
                public void receiveConfigInfo(String content) {
                    // Each listener captures its own config, so it rewrites only the source of
                    // that data id and group.
                    apply(environment, config.getDataId(), config.getGroup(), content);
                }
            });
        }
    }

    public static void apply(ConfigurableEnvironment environment, String dataId, String group, String content) {
        Properties values = new Properties();
        try {
            // Null content loads as empty properties rather than failing, which leaves a source
            // that holds nothing.
            values.load(new StringReader(content == null ? "" : content));
        } catch (IOException e) {
            throw new IllegalArgumentException("Config " + dataId + " is not in properties form", e);
        }
        // For example, data id app.properties in group DEFAULT_GROUP gives the name
        // nacos:app.properties@DEFAULT_GROUP.
        String name = "nacos:" + dataId + "@" + group;
        // replace keeps an existing source where it is; only a new name goes to the front. The
        // config whose first content arrived last therefore wins on shared keys, and later updates
        // do not change that order.
        if (environment.getPropertySources().contains(name)) {
            environment.getPropertySources().replace(name, new PropertiesPropertySource(name, values));
        } else {
            environment.getPropertySources().addFirst(new PropertiesPropertySource(name, values));
        }
    }
}
