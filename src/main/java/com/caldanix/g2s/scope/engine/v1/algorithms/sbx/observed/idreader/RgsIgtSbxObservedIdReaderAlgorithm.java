/*
 * Narrows the inherited ID-reader-observing algorithm so it accepts only the RGS config type, and
 * adds nothing but a labelled toString.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.idreader.IgtSbxObservedIdReaderAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public final class RgsIgtSbxObservedIdReaderAlgorithm extends IgtSbxObservedIdReaderAlgorithm
{

    /**
     * Unlike the hopper variant, construction can fail here: the superclass may throw
     * HostAlgorithmConfigException, which is passed straight to the caller.
     */
    public RgsIgtSbxObservedIdReaderAlgorithm(
            final RgsIgtSbxObservedIdReaderAlgorithmConfig config,
            final CoreSmartHostEgm egm
    )
    throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config, egm );
    }

    @Override
    public final String toString()
    {
        return "RgsIgtSbxObservedIdReaderAlgorithm( " + super.toString() + " )";
    }
}
