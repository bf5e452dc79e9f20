package com.caldanix.g2s.smarthost.v1.algorithms.watserver;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSource;

/**
 * Command handler source for the {@link WatAlgorithm}.
 *
 */
public interface WatAlgorithmSource extends HostAlgorithmCommandHandlerSource {
}
