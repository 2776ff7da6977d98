/*
 * Binds data-source settings through the fields inherited from DataSourceInfo and adds none of its
 * own.
 */
package org.zenritec.autoconfigure.datasource;

import org.zenritec.datasource.config.DataSourceInfo;

public class DataSourceProperties extends DataSourceInfo {
}
