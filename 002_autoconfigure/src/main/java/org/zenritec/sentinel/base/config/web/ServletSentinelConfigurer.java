/*
 * Guards each Spring MVC route with Sentinel: names the application after the project, loads the
 * configured flow rules, makes the web interceptor's settings (with the application's URL cleaner,
 * block handler, else Sentinel's default one, and origin parser, when it has them) and adds the interceptor to Spring MVC.
 */
package org.zenritec.sentinel.base.config.web;

import java.util.Optional;

import com.alibaba.csp.sentinel.adapter.spring.webmvc.SentinelWebInterceptor;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.BlockExceptionHandler;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.DefaultBlockExceptionHandler;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.RequestOriginParser;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.callback.UrlCleaner;
import com.alibaba.csp.sentinel.adapter.spring.webmvc.config.SentinelWebMvcConfig;
import com.alibaba.csp.sentinel.config.SentinelConfig;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.zenritec.autoconfigure.sentinel.SentinelConfigProperties;
import org.zenritec.sentinel.base.model.SentinelRule;

/**
 * Its constructor changes Sentinel's process-wide settings, so merely building this object names
 * the application and may replace the flow rules.
 */
public class ServletSentinelConfigurer implements WebMvcConfigurer {

    private final SentinelConfigProperties properties;

    /**
     * An absent option leaves that setting at the Sentinel config's own default.
     */
    private final Optional<UrlCleaner> urlCleaner;

    private final Optional<BlockExceptionHandler> blockExceptionHandler;

    private final Optional<RequestOriginParser> requestOriginParser;

    /**
     * Looked up only when interceptors are added, so the interceptor is registered only if such a
     * bean exists; with none, Spring MVC routes run unguarded.
     */
    private final ObjectProvider<SentinelWebInterceptor> sentinelWebInterceptor;

    public ServletSentinelConfigurer(String projectName, SentinelConfigProperties properties, Optional<UrlCleaner> urlCleaner,
                                     Optional<BlockExceptionHandler> blockExceptionHandler,
                                     Optional<RequestOriginParser> requestOriginParser,
                                     ObjectProvider<SentinelWebInterceptor> sentinelWebInterceptor) {
        // An empty project name leaves Sentinel's application name as it was.
        if (!projectName.isEmpty()) {
            SentinelConfig.setConfig(SentinelConfig.APP_NAME_PROP_KEY, projectName);
        }
        this.properties = properties;
        this.urlCleaner = urlCleaner;
        this.blockExceptionHandler = blockExceptionHandler;
        this.requestOriginParser = requestOriginParser;
        this.sentinelWebInterceptor = sentinelWebInterceptor;
        // FlowRuleManager.loadRules replaces all current flow rules, so an empty list is skipped
        // to keep rules loaded elsewhere.
        if (!properties.getRules().isEmpty()) {
            FlowRuleManager.loadRules(SentinelRule.toFlowRules(properties.getRules()));
        }
    }

    /**
     * Builds a new config on each call from the current properties and options.
     */
    public SentinelWebMvcConfig sentinelWebMvcConfig() {
        SentinelWebMvcConfig config = new SentinelWebMvcConfig();
        // When true, the HTTP method prefixes each resource name, so GET and POST on one path are
        // counted apart.
        config.setHttpMethodSpecify(properties.isHttpMethodSpecify());
        urlCleaner.ifPresent(config::setUrlCleaner);
        // A block handler is always set: the application's when present, else a new
        // DefaultBlockExceptionHandler.
        config.setBlockExceptionHandler(blockExceptionHandler.orElseGet(DefaultBlockExceptionHandler::new));
        requestOriginParser.ifPresent(config::setOriginParser);
        return config;
    }

    /**
     * The interceptor reads the given config for its cleaner, handler and origin parser.
     */
    public SentinelWebInterceptor sentinelWebInterceptor(SentinelWebMvcConfig config) {
        return new SentinelWebInterceptor(config);
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Adds the interceptor at most once, and only when the provider has one.
        sentinelWebInterceptor.ifAvailable(registry::addInterceptor);
    }
}
