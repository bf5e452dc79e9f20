/*
 * Narrows the inherited hopper-observing algorithm so it can only be built from the RGS config
 * type, and leaves all behaviour to the superclass.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.hopper.IgtSbxObservedHopperAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public final class RgsIgtSbxObservedHopperAlgorithm extends IgtSbxObservedHopperAlgorithm
{

    public RgsIgtSbxObservedHopperAlgorithm(
            final RgsIgtSbxObservedHopperAlgorithmConfig config,
            final CoreSmartHostEgm egm
    )
    {
        super( config, egm );
    }

    @Override
    public final String toString()
    {
        // For example, if the superclass returns "X", this gives
        // "RgsIgtSbxObservedHopperAlgorithm( X )".
        return "RgsIgtSbxObservedHopperAlgorithm( " + super.toString() + " )";
    }
}
