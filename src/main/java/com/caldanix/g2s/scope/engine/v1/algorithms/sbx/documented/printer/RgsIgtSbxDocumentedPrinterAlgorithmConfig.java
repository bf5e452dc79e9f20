/*
 * Configuration for the RGS printer algorithm, built on the IGT/SBX documented printer config,
 * which fixes the algorithm class, display name and logger name for the public two-argument form.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer.IgtSbxDocumentedPrinterAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 *
 * This class represents the configuration for an RgsIgtSbxDocumentedPrinterAlgorithm instance.
 */

public class RgsIgtSbxDocumentedPrinterAlgorithmConfig extends IgtSbxDocumentedPrinterAlgorithmConfig
{
    /**
     * The config fixes RgsIgtSbxDocumentedPrinterAlgorithm as the class to create, whose
     * constructor takes this config type plus a CoreSmartHostEgm.
     */
    public RgsIgtSbxDocumentedPrinterAlgorithmConfig( G2SSchemaVersion schemaVersion, HostId hostId )
    {
        super( schemaVersion, RgsIgtSbxDocumentedPrinterAlgorithm.class, "RGS IGT/SBX-Documented Printer", "rgs-sbx-doc-printer", hostId );
    }

    /**
     * Builds from an existing HostAlgorithmConfig through the base class; a
     * HostAlgorithmConfigException raised there reaches the caller.
     */
    public RgsIgtSbxDocumentedPrinterAlgorithmConfig( HostAlgorithmConfig algoConfig )
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( algoConfig );
    }

    /**
     * Lets subclasses supply their own algorithm class, which must extend
     * RgsIgtSbxDocumentedPrinterAlgorithm, with their own name and logger.
     */
    protected RgsIgtSbxDocumentedPrinterAlgorithmConfig( G2SSchemaVersion schemaVersion,
                                                         Class <? extends RgsIgtSbxDocumentedPrinterAlgorithm> algoClass,
                                                         String algoName,
                                                         String algoLogger,
                                                         HostId hostId )
    {
        super( schemaVersion, algoClass, algoName, algoLogger, hostId );
    }
}
