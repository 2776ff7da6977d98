/*
 * Subclass of KubernetesClientInfo that adds no members and carries no binding annotation.
 */
package org.zenritec.autoconfigure.kubernetes;

import org.zodic.kubernetes.base.KubernetesClientInfo;

public class KubernetesClientProperties extends KubernetesClientInfo {
}
