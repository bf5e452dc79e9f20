package com.caldanix.g2s.scope.engine.v1.algorithms.startup.mbeans;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfigInfo;

/**
 * Startup algorithm configuration MXBean (management interface).
 * <p>
 * 
 * @see HostAlgorithmConfigInfo
 * @see RgsStartupAlgorithmConfigMXBeanImpl
 */
public interface RgsStartupAlgorithmConfigMXBean extends HostAlgorithmConfigInfo {

}
