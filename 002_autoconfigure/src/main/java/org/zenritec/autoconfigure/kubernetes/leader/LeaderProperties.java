/*
 * Empty subclass; all state and behavior come from LeaderInfo.
 */
package org.zenritec.autoconfigure.kubernetes.leader;

import org.zodic.kubernetes.leader.LeaderInfo;

public class LeaderProperties extends LeaderInfo {
}
