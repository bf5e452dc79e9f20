/*
 * Carries the settings for the documented communications algorithm. It can be built from a schema
 * version and host, which fills in the fixed algorithm class and titles. It can also be built by
 * copying an existing host algorithm config, or through the protected constructor that subclasses
 * use to supply their own class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedCommunicationsAlgorithmConfig extends CommunicationsAlgorithmConfig
{

    public IgtSbxDocumentedCommunicationsAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                          final HostId hostId )
    {
        this( schemaVersion,
              IgtSbxDocumentedCommunicationsAlgorithm.class,
              "IGT SBX Documented Communications",
              "sbx-doc-communications",
              hostId );
    }

    /**
     * Copy-style constructor; nothing here checks the source config, so any validation and the
     * declared exception come from the parent.
     */
    public IgtSbxDocumentedCommunicationsAlgorithmConfig( HostAlgorithmConfig config )
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }


    /**
     * Accepts any subclass of the algorithm so a derived config can point at its own algorithm
     * while reusing this chain.
     */
    protected IgtSbxDocumentedCommunicationsAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                             final Class<? extends IgtSbxDocumentedCommunicationsAlgorithm> algorithmClass,
                                                             final String title,
                                                             final String loggerTitle,
                                                             final HostId hostId )
    {
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
    }

}
