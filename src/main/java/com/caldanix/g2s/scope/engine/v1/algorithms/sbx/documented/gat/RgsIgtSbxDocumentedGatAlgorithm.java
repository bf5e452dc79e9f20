package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gat.IgtSbxDocumentedGatAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * This class is the RGS Scope SBX Documented GAT Algorithm
 */

public class RgsIgtSbxDocumentedGatAlgorithm extends IgtSbxDocumentedGatAlgorithm {

    /**
     * Constructor
     *
     * @param config Algorithm configuration
     * @param parent Parent SmartHost EGM
     */
    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedGatAlgorithm(
            final RgsIgtSbxDocumentedGatAlgorithmConfig config,
            final CoreSmartHostEgm parent
    )
    {
        // The config type in the signature ties this algorithm to its RGS config; the superclass
        // receives both unchanged.
        super(config, parent);
    }

    /**
     * Overrides the inherited initialisation without calling it, so none of the superclass's init
     * work runs here.
     */
    @Override
    public boolean initAlgorithm()
    {
        // Always reports success, so start-up of this algorithm can never fail at this step.
        return true;
    }

    @Override
    public String toString()
    {
        // Wraps the superclass text so log lines show both this class name and the inherited
        // state.
        return (
                "RgsIgtSbxDocumentedGatAlgorithm( " +
                super.toString() +
                " )"
        );
    }
}
