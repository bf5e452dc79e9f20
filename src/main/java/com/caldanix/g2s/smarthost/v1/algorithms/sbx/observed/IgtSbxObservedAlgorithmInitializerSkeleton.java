/*
 * Abstract base for observed-mode initializers that hands the host algorithm to
 * IgtAlgorithmInitializerSkeleton and leaves execute, which reports whether startup succeeded, to
 * subclasses.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.IgtAlgorithmInitializerSkeleton;

public abstract class IgtSbxObservedAlgorithmInitializerSkeleton extends IgtAlgorithmInitializerSkeleton
{
    /**
     * Accepts a HostAlgorithm with any config type.
     */
    public IgtSbxObservedAlgorithmInitializerSkeleton(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm)
    {
        super(algorithm);
    }

    public abstract boolean execute();
}
