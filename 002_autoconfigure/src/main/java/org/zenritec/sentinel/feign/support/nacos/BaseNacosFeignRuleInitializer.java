/*
 * Loads the Feign consumers' flow rules from their Nacos data id, beside the other rules, and loads
 * them again when the data id changes; rules of resources outside the consumers are left out.
 */
package org.zenritec.sentinel.feign.support.nacos;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;
import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.PropertyKeyConst;
import com.alibaba.nacos.api.config.ConfigService;
import com.alibaba.nacos.api.config.listener.AbstractListener;
import com.alibaba.nacos.api.exception.NacosException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.context.ConfigurableApplicationContext;
import org.zenritec.core.application.ApplicationInfo;
import org.zenritec.sentinel.base.model.SentinelRule;
import org.zenritec.sentinel.feign.config.FeignSentinelConfigInfo;
import org.zenritec.sentinel.feign.support.FeignRuleInitializer;

/**
 * Subclasses supply the two abstract checks of the consumers' packages; this class supplies where
 * the rules come from and how they are merged.
 */
public abstract class BaseNacosFeignRuleInitializer extends FeignRuleInitializer {

    private final ApplicationInfo applicationInfo;

    private final FeignSentinelConfigInfo configInfo;

    /**
     * The Feign rules put in last time, so the next load can take exactly these out; it starts
     * empty, so the first load removes nothing.
     */
    private List<FlowRule> loaded = new ArrayList<>();

    protected BaseNacosFeignRuleInitializer(ApplicationInfo applicationInfo, FeignSentinelConfigInfo configInfo,
                                            ConfigurableApplicationContext applicationContext) {
        super(applicationContext);
        this.applicationInfo = applicationInfo;
        this.configInfo = configInfo;
    }

    @Override
    protected void loadRules(Set<String> consumers) {
        // With no data id set, an application named "shop" reads "shop-feign-rules.json".
        String dataId = configInfo.getDataId() != null ? configInfo.getDataId() : applicationInfo.getName() + "-feign-rules.json";
        try {
            // The application's own ConfigService wins; only without one is a new client made for
            // the configured server address.
            ConfigService configService = applicationContext.getBeanProvider(ConfigService.class).getIfAvailable();
            if (configService == null) {
                Properties properties = new Properties();
                properties.setProperty(PropertyKeyConst.SERVER_ADDR, configInfo.getServerAddr());
                configService = NacosFactory.createConfigService(properties);
            }
            // Reads the current content, waiting up to 3000 ms, and registers the listener in the
            // same call, so later changes reach apply too.
            apply(consumers, configService.getConfigAndSignListener(dataId, configInfo.getGroup(), 3000, new AbstractListener() {
                @Override
                public void receiveConfigInfo(String content) {
                    apply(consumers, content);
                }
            }));
        } catch (NacosException e) {
            // A failure to reach Nacos stops the initializer rather than running with no Feign
            // rules.
            throw new IllegalStateException("Cannot read the Feign rules " + dataId, e);
        }
    }

    /**
     * Synchronized because the first load and listener callbacks can run on different threads;
     * without it two merges could each read the old rules and one set would be lost.
     */
    private synchronized void apply(Set<String> consumers, String content) {
        List<SentinelRule> rules;
        try {
            // Null content, as for a data id that does not exist, counts as no rules, which clears
            // the earlier Feign rules.
            rules = content == null ? List.of() : new ObjectMapper().readValue(content, new TypeReference<List<SentinelRule>>() { });
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("The Feign rules are not a JSON list of rules: " + content, e);
        }
        // With consumers {"UserClient"}, "UserClient#get(String)" is kept, while
        // "OrderClient#list()" and "UserClientX#find()" are dropped, since the name must be
        // followed by "#".
        List<FlowRule> feignRules = SentinelRule.toFlowRules(rules.stream()
            .filter(rule -> consumers.stream().anyMatch(consumer -> rule.getResource().startsWith(consumer + "#")))
            .collect(Collectors.toList()));
        // Starts from every rule now loaded, so rules from other sources survive the reload.
        List<FlowRule> all = new ArrayList<>(FlowRuleManager.getRules());
        // Removes the earlier Feign rules by equality before the new ones are added, so a changed
        // rule does not stay twice.
        all.removeAll(loaded);
        all.addAll(feignRules);
        FlowRuleManager.loadRules(all);
        loaded = feignRules;
    }
}
