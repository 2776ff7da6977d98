/*
 * Turns the settings of the data access rules of its types into DataAccessConfigs.
 */
package org.zenritec.authorization.api.simple.builder;

import java.util.Map;

import org.zenritec.authorization.api.DataAccessConfig;

public interface DataAccessConfigConverter {

    boolean isSupport(String type, String action, Map<String, Object> config);

    DataAccessConfig convert(String type, String action, Map<String, Object> config);
}
