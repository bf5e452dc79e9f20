package com.caldanix.g2s.smarthost.v1.algorithms.voucherserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfigInfo;

/**
 * Management interface for the VoucherAlgorithmConfig. This is a base level interface for configurations.
 */
public interface VoucherAlgorithmConfigMXBean extends HostAlgorithmConfigInfo {
} // VoucherAlgorithmConfigMXBean
