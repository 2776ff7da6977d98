/*
 * The data access config builder whose default conversion keeps a rule's type, action and
 * settings as they are.
 */
package org.zenritec.authorization.api.simple.builder;

import java.util.Map;

import org.zenritec.authorization.api.DataAccessConfig;

public class SimpleDataAccessConfigBuilderFactory extends AbstractDataAccessConfigBuilderFactory {

    @Override
    protected DataAccessConfig defaultConvert(String type, String action, Map<String, Object> config) {
        return new DataAccessConfig(type, action, config);
    }
}
