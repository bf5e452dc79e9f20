/*
 * Ties the shared IGT SBX-observed download behaviour to the RGS config type. The constructor only
 * forwards its config and EGM to the superclass, and toString wraps the superclass text in this
 * class name, so all download work is inherited.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.download;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.download.IgtSbxObservedDownloadAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedDownloadAlgorithm
    extends IgtSbxObservedDownloadAlgorithm
{
    /*************************************************************************
       CONSTRUCTION
     *************************************************************************/

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedDownloadAlgorithm(
        final RgsIgtSbxObservedDownloadAlgorithmConfig config,
        final CoreSmartHostEgm egm )
    {
        // Typing the parameter as the RGS config means only a
        // RgsIgtSbxObservedDownloadAlgorithmConfig can build this algorithm.
        super( config, egm );
    }

    /*************************************************************************
        STRING
     *************************************************************************/

    @Override
    public String toString()
    {
        // Example: if super.toString() gives X, the result is "RgsIgtSbxObservedDownloadAlgorithm(
        // X )".
        return "RgsIgtSbxObservedDownloadAlgorithm( " + super.toString() + " )";
    }
}
