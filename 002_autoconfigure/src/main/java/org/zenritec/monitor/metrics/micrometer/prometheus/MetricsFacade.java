/*
 * The platform's metrics, which an application may make a bean of; the provider context filter
 * takes it when there is one. Nothing in this library records through it yet.
 */
package org.zenritec.monitor.metrics.micrometer.prometheus;

public class MetricsFacade {
}
