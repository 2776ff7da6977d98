/*
 * Settings of the resource loading service: its loaders and the mapping that uses them.
 */
package org.zenritec.sdk.toolkit.resource.config;

import java.util.LinkedHashSet;
import java.util.Set;

public class ResourceLoadingInfo {

    private final ClasspathLoader classpathLoader = new ClasspathLoader();

    private final FileLoader fileLoader = new FileLoader();

    private final SuperLoader superLoader = new SuperLoader();

    private final Mapping mapping = new Mapping();

    public ClasspathLoader getClasspathLoader() {
        return classpathLoader;
    }

    public FileLoader getFileLoader() {
        return fileLoader;
    }

    public SuperLoader getSuperLoader() {
        return superLoader;
    }

    public Mapping getMapping() {
        return mapping;
    }

    public static class ClasspathLoader {

        // Whether class path resources are found through Spring's resource loader.
        private boolean useSpringLoader;

        public boolean isUseSpringLoader() {
            return useSpringLoader;
        }

        public void setUseSpringLoader(boolean useSpringLoader) {
            this.useSpringLoader = useSpringLoader;
        }
    }

    public static class FileLoader {

        // The directory that search paths are taken from; the working directory when unset.
        private String basedir;

        // The directories, under the base directory, searched in turn; the base directory itself
        // when empty.
        private Set<String> searchPaths = new LinkedHashSet<>();

        public String getBasedir() {
            return basedir;
        }

        public void setBasedir(String basedir) {
            this.basedir = basedir;
        }

        public Set<String> getSearchPaths() {
            return searchPaths;
        }

        public void setSearchPaths(Set<String> searchPaths) {
            this.searchPaths = searchPaths;
        }
    }

    public static class SuperLoader {

        // The resource loaded in place of one that the other loaders don't find.
        private String resourceName;

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }
    }

    public static class Mapping {

        // The Ant-style pattern of the resource names that the loaders serve.
        private String patternName = "/**";

        public String getPatternName() {
            return patternName;
        }

        public void setPatternName(String patternName) {
            this.patternName = patternName;
        }
    }
}
