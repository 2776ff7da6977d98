package org.zenritec.autoconfigure.mybatisplus;

import org.zenritec.mybatisplus.config.MyBatisPlusInfo;

/**
 * MyBatis 配置信息
 *
 */
public class MyBatisPlusProperties extends MyBatisPlusInfo {
}
