/*
 * Narrows the meters-observing algorithm to a final class with a labelled toString; everything
 * else is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.meters.IgtSbxObservedMetersAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.meters.IgtSbxObservedMetersAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedMetersAlgorithm extends IgtSbxObservedMetersAlgorithm
{
    /**
     * Accepts the base IgtSbxObservedMetersAlgorithmConfig rather than the RGS meters config, so
     * any config of that base type can construct it.
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedMetersAlgorithm(
            final IgtSbxObservedMetersAlgorithmConfig config,
            final CoreSmartHostEgm egm
    )
    {
        super( config, egm );
    }

    @Override
    public final String toString()
    {
        return "RgsIgtSbxObservedMetersAlgorithm( " + super.toString() + " )";
    }
}
