/*
 * The platform's data source settings under spring.datasource.config; its presence on the classpath switches on
 * the Druid filter configuration, which binds the filters from spring.datasource.config.druid.filter.
 */
package org.zenritec.datasource.config;

public class DataSourceConfigInfo {
}
