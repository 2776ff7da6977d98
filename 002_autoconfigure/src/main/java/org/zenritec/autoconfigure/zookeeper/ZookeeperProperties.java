package org.zenritec.autoconfigure.zookeeper;

import org.springframework.validation.annotation.Validated;
import org.zenritec.zookeeper.ZookeeperInfo;

/**
 * The type Zookeeper properties.
 *
 */
@Validated
public class ZookeeperProperties extends ZookeeperInfo {
}
