/*
 * Turns the settings of a data access rule into its DataAccessConfig.
 */
package org.zenritec.authorization.api.builder;

import java.util.Map;

import org.zenritec.authorization.api.DataAccessConfig;

public interface DataAccessConfigBuilderFactory {

    DataAccessConfig build(String type, String action, Map<String, Object> config);
}
