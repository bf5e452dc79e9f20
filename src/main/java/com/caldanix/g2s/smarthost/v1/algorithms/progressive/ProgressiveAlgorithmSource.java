/*
 * Adds no members to HostAlgorithmCommandHandlerSource; ProgressiveAlgorithm implements it.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSource;

public interface ProgressiveAlgorithmSource
        extends HostAlgorithmCommandHandlerSource {
}
