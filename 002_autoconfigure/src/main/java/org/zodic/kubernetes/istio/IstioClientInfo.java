/*
 * Istio client settings; the client takes the Kubernetes client's.
 */
package org.zodic.kubernetes.istio;

public class IstioClientInfo {
}
