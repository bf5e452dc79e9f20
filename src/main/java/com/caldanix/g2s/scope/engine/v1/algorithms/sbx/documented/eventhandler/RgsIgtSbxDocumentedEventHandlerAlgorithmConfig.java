package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.eventhandler.IgtSbxDocumentedEventHandlerAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Config for the SbxDocEventHandler Algorithm
 */
public class RgsIgtSbxDocumentedEventHandlerAlgorithmConfig
        extends IgtSbxDocumentedEventHandlerAlgorithmConfig
{
    /**
     * Constructor
     *
     * @param schemaVersion    G2S schema version
     * @param hostId           Logical host ID
     */
    public RgsIgtSbxDocumentedEventHandlerAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        // Passes the fixed algorithm class, title and logger title straight to the superclass
        // rather than through this class's protected constructor.
        super(
                schemaVersion,
                RgsIgtSbxDocumentedEventHandlerAlgorithm.class,
                "RGS IGT/SBX-Documented Event Handler",
                "rgs-sbx-doc-event-handler",
                hostId
        );
    }

    /**
     * Constructor
     *
     * @param config Original config
     */
    public RgsIgtSbxDocumentedEventHandlerAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        // Rebuilds this config from a generic host config; the superclass decides when to throw
        // HostAlgorithmConfigException.
        super(config);
    }

    /**
     * Constructor
     *
     * @param schemaVersion    G2S schema version
     * @param algorithmClass   Class of the algorithm itself
     * @param title            Human readable name for the configuration E.g. [RGS IGT/SBX-Documented Event Handler]
     * @param loggerTitle      String for the logger, usually the same format as the title [rgs-sbx-doc-event-handler]
     * @param hostId           Logical host ID
     */
    protected RgsIgtSbxDocumentedEventHandlerAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends RgsIgtSbxDocumentedEventHandlerAlgorithm> algorithmClass,
            final String title,
            final String loggerTitle,
            final HostId hostId
    )
    {
        // The bound on the class parameter lets subclasses supply their own algorithm, but only
        // one derived from the RGS event handler algorithm.
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
