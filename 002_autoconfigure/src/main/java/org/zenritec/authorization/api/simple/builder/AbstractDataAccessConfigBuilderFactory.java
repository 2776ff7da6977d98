/*
 * Builds a data access rule with the first added converter that supports it; else, when its type
 * is one the default conversion supports (every type unless restricted), with the default
 * conversion; else it refuses the rule.
 */
package org.zenritec.authorization.api.simple.builder;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.zenritec.authorization.api.DataAccessConfig;
import org.zenritec.authorization.api.builder.DataAccessConfigBuilderFactory;

public abstract class AbstractDataAccessConfigBuilderFactory implements DataAccessConfigBuilderFactory {

    private final List<DataAccessConfigConverter> converters = new CopyOnWriteArrayList<>();

    private Collection<String> defaultSupportConvert;

    public void addConvert(DataAccessConfigConverter converter) {
        converters.add(converter);
    }

    public void setDefaultSupportConvert(Collection<String> defaultSupportConvert) {
        this.defaultSupportConvert = defaultSupportConvert;
    }

    /**
     * The default conversion of a rule that no converter supports.
     */
    protected abstract DataAccessConfig defaultConvert(String type, String action, Map<String, Object> config);

    @Override
    public DataAccessConfig build(String type, String action, Map<String, Object> config) {
        for (DataAccessConfigConverter converter : converters) {
            if (converter.isSupport(type, action, config)) {
                return converter.convert(type, action, config);
            }
        }
        if (null == defaultSupportConvert || defaultSupportConvert.contains(type)) {
            return defaultConvert(type, action, config);
        }
        throw new UnsupportedOperationException("No converter for the data access type '" + type + "'");
    }
}
