/*
 * An instance of an application as Nacos lists it.
 */
package org.zenritec.nacos.base;

import org.zenritec.core.application.AppInstance;

public class NacosAppInstance extends AppInstance {
}
