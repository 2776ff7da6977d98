/*
 * Assembles the resource loading service when spring.resource.enabled is true and the service type
 * is on the classpath. Bean methods build a classpath loader, a file loader and a super loader
 * from the bound spring.resource properties, which they read through an injected field. A mapping
 * bean gathers every toolkit ResourceLoader bean in the context. The service then gathers every
 * ResourceLoaderMapping bean, initialising each one against itself before storing them.
 */
package org.zenritec.autoconfigure.resource;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ResourceLoader;
import org.zenritec.core.resource.impl.ResourceLoaderMapping;
import org.zenritec.core.resource.impl.ResourceLoadingServiceImpl;
import org.zenritec.core.resource.loader.SpringClasspathResourceLoader;
import org.zenritec.sdk.toolkit.resource.ResourceLoadingService;
import org.zenritec.sdk.toolkit.resource.loader.FileResourceLoader;
import org.zenritec.sdk.toolkit.resource.loader.SuperResourceLoader;
import org.zenritec.sdk.toolkit.util.collection.CollUtil;

@SpringBootConfiguration
@ConditionalOnClass(ResourceLoadingService.class)
@ConditionalOnProperty(value = "spring.resource.enabled", havingValue = "true")
public class ResourceLoadingAutoConfiguration {
    /**
     * Spring's own ResourceLoader comes in through the constructor; it is passed to the classpath
     * loader only when the classpath settings ask for it.
     */
    private ResourceLoader springLoader;

    // 源配置
    @Resource
    private ResourceLoadingProperties resourceLoadingProperties;

    public ResourceLoadingAutoConfiguration(ResourceLoader springLoader) {
        super();

        this.springLoader = springLoader;
    }

    /**
     * Binds spring.resource.* and skips values that fail to convert; the bean methods below read
     * these settings through the injected field.
     */
    @Bean
    @ConditionalOnMissingBean
    @ConfigurationProperties(prefix = "spring.resource", ignoreInvalidFields = true)
    protected ResourceLoadingProperties resourceLoadingProperties() {
        return new ResourceLoadingProperties();
    }

    @Bean
    @ConditionalOnMissingBean
    protected SpringClasspathResourceLoader springClasspathResourceLoader() {
        SpringClasspathResourceLoader loader = new SpringClasspathResourceLoader();

        if (resourceLoadingProperties.getClasspathLoader().isUseSpringLoader()) {
            loader.setResourceLoader(springLoader);
        }

        return loader;
    }

    @Bean
    @ConditionalOnMissingBean
    protected FileResourceLoader fileResourceLoader() {
        FileResourceLoader loader = new FileResourceLoader();

        // The same base directory is set on the loader and used to initialise every search path.
        String baseDir = resourceLoadingProperties.getFileLoader().getBasedir();
        loader.setBasedir(baseDir);

        // 搜索的路径
        Set<String> paths = resourceLoadingProperties.getFileLoader().getSearchPaths();
        // When no search paths are configured, setPaths is never called. With two paths, for
        // example, the array has length 2, and slots 0 and 1 are filled in the Set's iteration
        // order.
        if (CollUtil.isNotEmptyColl(paths)) {
            FileResourceLoader.SearchPath[] searchPaths = new FileResourceLoader.SearchPath[paths.size()];

            int i = 0;
            for (String path : paths) {
                FileResourceLoader.SearchPath searchPath = new FileResourceLoader.SearchPath(path, true);
                searchPath.init(baseDir);
                searchPaths[i++] = searchPath;
            }

            loader.setPaths(searchPaths);
        }

        return loader;
    }

    @Bean
    @ConditionalOnMissingBean
    protected SuperResourceLoader superResourceLoader() {
        SuperResourceLoader loader = new SuperResourceLoader();
        // Only the configured resource name is applied; no other super loader setting is read
        // here.
        loader.setName(resourceLoadingProperties.getSuperLoader().getResourceName());

        return loader;
    }

    /**
     * Has no missing-bean guard, so this mapping is registered alongside any mappings the
     * application defines, and all of them reach the service.
     */
    @Bean
    protected ResourceLoaderMapping resourceLoaderMapping(
        ObjectProvider<List<org.zenritec.sdk.toolkit.resource.ResourceLoader>> resourceLoadersProvider) {
        ResourceLoaderMapping mapping = new ResourceLoaderMapping();
        mapping.setPatternName(resourceLoadingProperties.getMapping().getPatternName());

        // When the context holds no toolkit ResourceLoader bean, loaders is empty or null and the
        // mapping is left without loaders.
        List<org.zenritec.sdk.toolkit.resource.ResourceLoader> loaders = resourceLoadersProvider.getIfAvailable();
        if (CollUtil.isNotEmptyColl(loaders)) {
            mapping.setLoaders(loaders.toArray(new org.zenritec.sdk.toolkit.resource.ResourceLoader[0]));
        }

        return mapping;
    }

    @Bean
    @ConditionalOnMissingBean
    protected ResourceLoadingService resourceLoadingService(
        ObjectProvider<List<ResourceLoaderMapping>> resourceLoaderMappingProvider) {
        ResourceLoadingServiceImpl service = new ResourceLoadingServiceImpl();

        // Resolves to every ResourceLoaderMapping bean, including the one defined above; when
        // there are none, the service gets no mappings.
        List<ResourceLoaderMapping> mappings = resourceLoaderMappingProvider.getIfAvailable();
        if (CollUtil.isNotEmptyColl(mappings)) {
            ResourceLoaderMapping[] mappingArray = new ResourceLoaderMapping[mappings.size()];
            int i = 0;

            for (ResourceLoaderMapping mapping : mappings) {
                // Each mapping is initialised with this service, in list order, before the
                // complete array is set on the service.
                mapping.init(service);
                mappingArray[i++] = mapping;
            }

            service.setResourceMappings(mappingArray);
        }

        return service;
    }

}
