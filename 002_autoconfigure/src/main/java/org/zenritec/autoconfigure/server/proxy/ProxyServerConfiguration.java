/*
 * Wires the Netty HTTP proxy when server.proxy.enabled is true; an absent key leaves it off.
 * Plugin option beans seed the server.proxy settings bean. nettyServerHttpProxyProperties then
 * merges those settings into the server.netty adaptor, together with SSL, HTTP/2 and multipart
 * settings from Spring Boot. httpProxyServer builds the server from that adaptor and afterwards
 * pushes each plugin option onto the matching filter held by SingletonHttpFilterBeanRegistrar, so
 * the filters' settings change only when the server bean is created.
 */
package org.zenritec.autoconfigure.server.proxy;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.autoconfigure.web.servlet.MultipartProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.netty.springboot.NettyServerProperties;
import org.zenritec.core.naming.NamingClient;
import org.zenritec.netty.core.config.NettyServerInfo;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;
import org.zenritec.server.base.impl.AbstractBaseNettyServer;
import org.zenritec.server.proxy.ActivityTracker;
import org.zenritec.server.proxy.HostResolver;
import org.zenritec.server.proxy.ProxyManager;
import org.zenritec.server.proxy.config.adaptor.NettyServerProxyPluginsSettingsInfo;
import org.zenritec.server.proxy.config.adaptor.NettyServerProxySettingsInfo;
import org.zenritec.server.proxy.http.HttpProxyServer;
import org.zenritec.server.proxy.http.config.simple.HttpProxyRequestFilterPluginOption;
import org.zenritec.server.proxy.http.config.simple.HttpProxyResponseFilterPluginOption;
import org.zenritec.server.proxy.http.plugin.filter.SingletonHttpFilterBeanRegistrar;
import org.zenritec.server.proxy.http.plugin.filter.request.AbstractHttpRequestFilter;
import org.zenritec.server.proxy.http.plugin.filter.response.AbstractHttpResponseFilter;

@SpringBootConfiguration
@ConditionalOnProperty(name = "server.proxy.enabled", havingValue = "true")
@ConditionalOnClass({ProxyManager.class, NettyServerInfo.class, AbstractBaseNettyServer.class})
class ProxyServerConfiguration
{

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "server.netty", ignoreInvalidFields = true)
    protected NettyServerHttpProxyProperties nettyServerHttpProxyProperties(
        ObjectProvider<ServerProperties> serverPropertiesProvider,
        ObjectProvider<MultipartProperties> multipartPropertiesProvider,
        ObjectProvider<NettyServerProperties> nettyServerProperties,
        NettyServerProxySettingsProperties nettyServerProxySettingsProperties
    )
    {
        // Takes the NettyServerProperties bean when present, otherwise a fresh unbound instance,
        // and wraps it. The settings bean parameter forces server.proxy to be bound before this
        // copy runs.
        NettyServerHttpProxyProperties nettyServerHttpProxyProperties = new NettyServerHttpProxyProperties(nettyServerProperties.getIfAvailable(NettyServerProperties::new));
        NettyServerProxySettingsInfo proxySettings = nettyServerHttpProxyProperties.getProxy();
        // The server.proxy settings: rules and upstreams are merged into the existing maps.
        proxySettings.setEnabled(nettyServerProxySettingsProperties.isEnabled());
        proxySettings.setPort(nettyServerProxySettingsProperties.getPort());
        // putAll adds server.proxy entries without clearing the adaptor's maps: existing rule c
        // plus bound rules a and b give a, b and c, and a bound entry replaces an existing one of
        // the same name.
        proxySettings.getProxyRules().putAll(nettyServerProxySettingsProperties.getProxyRules());
        proxySettings.getUpstreams().putAll(nettyServerProxySettingsProperties.getUpstreams());
        proxySettings.getPlugins().getHttpRequest().putAll(nettyServerProxySettingsProperties.getPlugins().getHttpRequest());
        proxySettings.getPlugins().getHttpResponse().putAll(nettyServerProxySettingsProperties.getPlugins().getHttpResponse());
        // Without a ServerProperties bean, the SSL and HTTP/2 flags keep the adaptor's own values.
        // With one, each flag is true only when its section exists and is enabled, so a null ssl
        // section turns SSL off.
        Optional.ofNullable(serverPropertiesProvider.getIfAvailable())
            .ifPresent(
                p -> {
                    nettyServerHttpProxyProperties.getHandler()
                        .setEnableSsl(null != p.getSsl() && p.getSsl().isEnabled());
                    nettyServerHttpProxyProperties.getHttp()
                        .getHttp20()
                        .setEnabled(null != p.getHttp2() && p.getHttp2().isEnabled());
                }
            );
        // Multipart settings are copied only when Spring's MultipartProperties bean exists.
        Optional.ofNullable(multipartPropertiesProvider.getIfAvailable())
            .ifPresent(
                p -> nettyServerHttpProxyProperties.getHttp()
                    .getServlet()
                    .getMultipart()
                    .setEnabled(p.getEnabled())
                    .setFileSizeThreshold(p.getFileSizeThreshold())
                    .setLocation(p.getLocation())
                    .setMaxFileSize(p.getMaxFileSize())
                    .setMaxRequestSize(p.getMaxRequestSize())
                    .setResolveLazily(p.isResolveLazily())
            );
        // Binding under server.netty happens after return, so keys there can overwrite values
        // copied above; fields that fail to convert are skipped rather than failing startup.
        return nettyServerHttpProxyProperties;
    }

    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "server.proxy", ignoreInvalidFields = true)
    protected NettyServerProxySettingsProperties nettyServerProxySettingsProperties(
        ObjectProvider<Map<String, HttpProxyRequestFilterPluginOption>> httpRequestFilterPluginOptionsListProvider,
        ObjectProvider<Map<String, HttpProxyResponseFilterPluginOption>> httpResponseFilterPluginOptionsListProvider
    )
    {
        // getIfAvailable yields null when no map bean of that type exists; each copy below runs
        // only when CollUtil.isNotEmptyMap accepts the map.
        Map<String, HttpProxyRequestFilterPluginOption> httpRequestFilterPluginOptionsList = httpRequestFilterPluginOptionsListProvider.getIfAvailable();
        Map<String, HttpProxyResponseFilterPluginOption> httpResponseFilterPluginOptionsList = httpResponseFilterPluginOptionsListProvider.getIfAvailable();
        NettyServerProxySettingsProperties properties = new NettyServerProxySettingsProperties();
        if (CollUtil.isNotEmptyMap(httpRequestFilterPluginOptionsList))
        {
            properties.getPlugins().getHttpRequest().putAll(httpRequestFilterPluginOptionsList);
        }
        if (CollUtil.isNotEmptyMap(httpResponseFilterPluginOptionsList))
        {
            properties.getPlugins().getHttpResponse().putAll(httpResponseFilterPluginOptionsList);
        }
        // The seeded plugin entries are already in place when server.proxy binding runs on the
        // returned bean, so configured plugin keys are bound on top of them.
        return properties;
    }

    @Bean
    @ConditionalOnMissingBean
    protected HttpProxyServer httpProxyServer(
        NettyServerHttpProxyProperties nettyServerHttpProxyProperties,
        ObjectProvider<List<ActivityTracker>> activityTrackersProvider,
        ObjectProvider<HostResolver> hostResolverProvider,
        ObjectProvider<NamingClient> namingClientProvider
    )
    {
        // Activity trackers, host resolver and naming client are optional: each argument is null
        // when the matching bean is missing.
        HttpProxyServer httpProxyServer = new HttpProxyServer(
            nettyServerHttpProxyProperties,
            activityTrackersProvider.getIfAvailable(),
            hostResolverProvider.getIfAvailable(),
            namingClientProvider.getIfAvailable()
        );
        // Plugins are configured after the server is constructed. They are read from the plugin
        // maps merged into the adaptor, not from the settings bean directly.
        this.initPlugin(nettyServerHttpProxyProperties.getProxy().getPlugins());
        return httpProxyServer;
    }

    // Request filters are configured before response filters; both passes read the same settings
    // object.
    private void initPlugin(NettyServerProxyPluginsSettingsInfo proxyPluginsSettingsInfo)
    {
        this.initHttpRequestFilterPlugin(proxyPluginsSettingsInfo);
        this.initHttpResponseFilterPlugin(proxyPluginsSettingsInfo);
    }

    private void initHttpRequestFilterPlugin(NettyServerProxyPluginsSettingsInfo proxyPluginsSettingsInfo)
    {
        for (Map.Entry<String, HttpProxyRequestFilterPluginOption> entry : proxyPluginsSettingsInfo.getHttpRequest().entrySet())
        {
            String pluginKey = entry.getKey();
            HttpProxyRequestFilterPluginOption pluginOption = entry.getValue();
            // Filters are looked up by the option's map key in the singleton registrar; a key with
            // no registered filter is skipped without error.
            AbstractHttpRequestFilter requestFilter = SingletonHttpFilterBeanRegistrar.getInstance().getHttpRequestFilter(pluginKey);
            if (null != requestFilter)
            {
                // Each pattern string is compiled with Pattern.compile, so an invalid expression
                // throws PatternSyntaxException and fails creation of the httpProxyServer bean.
                // For example, two identical strings "\.js$" yield a set of two Patterns, because
                // Pattern keeps identity equality.
                requestFilter.setInputEncoding(pluginOption.getInputEncoding())
                    .setOutputEncoding(pluginOption.getOutputEncoding())
                    .setContentPatterns(pluginOption.getContentPatterns().stream().map(p -> Pattern.compile(p)).collect(Collectors.toSet()))
                    .setFilePatterns(pluginOption.getFilePatterns().stream().map(p -> Pattern.compile(p)).collect(Collectors.toSet()));
            }
        }
    }

    private void initHttpResponseFilterPlugin(NettyServerProxyPluginsSettingsInfo proxyPluginsSettingsInfo)
    {
        for (Map.Entry<String, HttpProxyResponseFilterPluginOption> entry : proxyPluginsSettingsInfo.getHttpResponse().entrySet())
        {
            String pluginKey = entry.getKey();
            HttpProxyResponseFilterPluginOption pluginOption = entry.getValue();
            // Mirrors the request pass for response filters. It looks up the filter by key, skips
            // it when absent, then sets the encodings and the compiled content and file patterns
            // on the registrar's filter instance.
            AbstractHttpResponseFilter responseFilter = SingletonHttpFilterBeanRegistrar.getInstance().getHttpResponseFilter(pluginKey);
            if (null != responseFilter)
            {
                responseFilter.setInputEncoding(pluginOption.getInputEncoding())
                    .setOutputEncoding(pluginOption.getOutputEncoding())
                    .setContentPatterns(pluginOption.getContentPatterns().stream().map(p -> Pattern.compile(p)).collect(Collectors.toSet()))
                    .setFilePatterns(pluginOption.getFilePatterns().stream().map(p -> Pattern.compile(p)).collect(Collectors.toSet()));
            }
        }
    }
}
