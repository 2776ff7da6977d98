/*
 * Empty subclass; all state and behavior come from IstioClientInfo.
 */
package org.zenritec.autoconfigure.kubernetes.istio;

import org.zodic.kubernetes.istio.IstioClientInfo;

public class IstioClientProperties extends IstioClientInfo {
}
