package com.caldanix.g2s.smarthost.v1.algorithms;

/**
 * Management interface that adds nothing to the config info getters.
 */
public interface HostAlgorithmConfigMXBean extends HostAlgorithmConfigInfo
{
}
