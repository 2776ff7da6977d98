/*
 * The rules kept as text under a data id of the config center, followed as they change.
 */
package org.zenritec.nacos.client.confcenter.rule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.config.listener.AbstractListener;
import com.alibaba.nacos.api.exception.NacosException;

public class NacosAppRuleProvider {

    private static final long TIMEOUT_MILLIS = 3000;

    private final List<Consumer<String>> listeners = new CopyOnWriteArrayList<>();

    private volatile String rules;

    public NacosAppRuleProvider(ConfigService configService, String dataId, String group) throws NacosException {
        this.rules = configService.getConfigAndSignListener(dataId, group, TIMEOUT_MILLIS, new AbstractListener() {
            @Override
            public void receiveConfigInfo(String content) {
                rules = content;
                listeners.forEach(listener -> listener.accept(content));
            }
        });
    }

    public String getRules() {
        return rules;
    }

    /**
     * Hands the rules known now, if any, to the listener, then each change.
     */
    public void addListener(Consumer<String> listener) {
        listeners.add(listener);
        if (rules != null) {
            listener.accept(rules);
        }
    }
}
