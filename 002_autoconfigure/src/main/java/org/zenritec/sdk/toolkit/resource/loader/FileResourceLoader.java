/*
 * Finds resources as files in its search paths, in turn; without search paths, in its base
 * directory.
 */
package org.zenritec.sdk.toolkit.resource.loader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.zenritec.sdk.toolkit.resource.ResourceLoader;

public class FileResourceLoader implements ResourceLoader {

    /**
     * Read only when there are no search paths; when null, the working directory "." is used.
     */
    private String basedir;

    /**
     * Each entry's directory is read as it stands. A relative entry lies under the base directory
     * only once its init has been called with it.
     */
    private SearchPath[] paths;

    public void setBasedir(String basedir) {
        this.basedir = basedir;
    }

    public void setPaths(SearchPath[] paths) {
        this.paths = paths;
    }

    @Override
    public URL getResource(String name) {
        File[] directories;
        // A null or empty array falls back to the single base directory.
        if (null == paths || paths.length == 0) {
            directories = new File[] {new File(null == basedir ? "." : basedir)};
        } else {
            directories = new File[paths.length];
            for (int i = 0; i < paths.length; i++) {
                directories[i] = paths[i].directory;
            }
        }
        // Directories are searched in array order, and the first one holding a regular file of
        // that name wins. A directory of that name is passed over, because isFile is false for it.
        for (File directory : directories) {
            // The name is resolved under the directory, so "conf/app.yml" in /opt/app gives
            // /opt/app/conf/app.yml.
            File file = new File(directory, name);
            if (file.isFile()) {
                try {
                    return file.toURI().toURL();
                } catch (MalformedURLException e) {
                    // The interface declares no checked exception, so the URL failure is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
        // Null when no directory holds the file.
        return null;
    }

    /**
     * A directory searched for resources: a path taken from the base directory when relative, as it
     * is otherwise.
     */
    public static class SearchPath {

        private final String path;

        private final boolean relative;

        /**
         * Until init runs, this is the path as given, taken from the working directory.
         */
        private File directory;

        public SearchPath(String path, boolean relative) {
            this.path = path;
            this.relative = relative;
            this.directory = new File(path);
        }

        public void init(String basedir) {
            // Path "conf", relative, with base "/opt/app" gives /opt/app/conf. With no base
            // directory, or for a path that is not relative, "conf" is used as given.
            this.directory = relative && null != basedir ? new File(basedir, path) : new File(path);
        }
    }
}
