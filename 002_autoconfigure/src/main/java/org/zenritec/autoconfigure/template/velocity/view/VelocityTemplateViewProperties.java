/*
 * Holds the spring.template.velocity.view settings and copies the view-related ones onto a servlet
 * or a reactive Velocity view resolver. Both apply methods set prefix, suffix and view names, and
 * pass the content type after giving it the configured charset when it has none. The servlet
 * resolver gets that type as text; the reactive one gets it as its single media type, plus the
 * charset as its default. The loader path, file-system flag, location check and extra properties
 * are used by neither apply method.
 */
package org.zenritec.autoconfigure.template.velocity.view;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.http.MediaType;
import org.springframework.util.MimeType;
import org.zenritec.template.velocity.spring.view.reactive.ReactiveVelocityViewResolver;
import org.zenritec.template.velocity.spring.view.servlet.ServletVelocityViewResolver;

/**
 * Velocity 视图配置: 模板位置与编码 (默认取 spring.template.velocity 的 path 与 charset), 视图名的前后缀与内容类型
 *
 */
@ConfigurationProperties(prefix = "spring.template.velocity.view")
public class VelocityTemplateViewProperties {

    private String resourceLoaderPath = "classpath:/templates/";

    private boolean preferFileSystemAccess = true;

    /**
     * Read only when contentType lacks a charset, and as the reactive resolver's default charset.
     */
    private Charset charset = StandardCharsets.UTF_8;

    private Map<String, String> properties = new LinkedHashMap<>();

    private boolean checkTemplateLocation = true;

    /**
     * Empty prefix and .vm suffix: the view name home becomes home.vm.
     */
    private String prefix = "";

    private String suffix = ".vm";

    /**
     * Carries no charset, so by default both resolvers receive text/html;charset=UTF-8.
     */
    private MimeType contentType = MimeType.valueOf("text/html");

    // 只解析这些视图名 (可用 * 通配), 为空时解析全部
    private String[] viewNames;

    public String getResourceLoaderPath() {
        return resourceLoaderPath;
    }

    public void setResourceLoaderPath(String resourceLoaderPath) {
        this.resourceLoaderPath = resourceLoaderPath;
    }

    public boolean isPreferFileSystemAccess() {
        return preferFileSystemAccess;
    }

    public void setPreferFileSystemAccess(boolean preferFileSystemAccess) {
        this.preferFileSystemAccess = preferFileSystemAccess;
    }

    public Charset getCharset() {
        return charset;
    }

    public String getCharsetName() {
        return charset.name();
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public boolean isCheckTemplateLocation() {
        return checkTemplateLocation;
    }

    public void setCheckTemplateLocation(boolean checkTemplateLocation) {
        this.checkTemplateLocation = checkTemplateLocation;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public MimeType getContentType() {
        return contentType;
    }

    public void setContentType(MimeType contentType) {
        this.contentType = contentType;
    }

    public String[] getViewNames() {
        return viewNames;
    }

    public void setViewNames(String[] viewNames) {
        this.viewNames = viewNames;
    }

    public void applyToViewResolver(ServletVelocityViewResolver resolver) {
        resolver.setPrefix(prefix);
        resolver.setSuffix(suffix);
        // The servlet resolver takes the type as text, e.g. text/html;charset=UTF-8.
        resolver.setContentType(contentTypeWithCharset().toString());
        resolver.setViewNames(viewNames);
    }

    public void applyToViewResolver(ReactiveVelocityViewResolver resolver) {
        resolver.setPrefix(prefix);
        resolver.setSuffix(suffix);
        // The reactive resolver supports this one media type only; the charset also becomes its
        // default charset.
        resolver.setSupportedMediaTypes(Collections.singletonList(MediaType.asMediaType(contentTypeWithCharset())));
        resolver.setDefaultCharset(charset);
        resolver.setViewNames(viewNames);
    }

    private MimeType contentTypeWithCharset() {
        // A charset in the content type wins: text/xml;charset=GBK stays as is, while text/xml
        // with charset UTF-8 becomes text/xml;charset=UTF-8; the rebuilt type keeps no other
        // parameters.
        return null != contentType.getCharset() ? contentType : new MimeType(contentType.getType(), contentType.getSubtype(), charset);
    }
}
