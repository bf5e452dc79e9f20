/*
 * Ties the documented comm-config algorithm to a schema version and host. The public constructor
 * fills in the algorithm class, a display title and a shorter logger title. It then chains to the
 * protected constructor, which forwards all five values unchanged to the parent config.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedCommConfigAlgorithmConfig extends CommConfigAlgorithmConfig
{
    public IgtSbxDocumentedCommConfigAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                      final HostId hostId )
    {
        this( schemaVersion,
              IgtSbxDocumentedCommConfigAlgorithm.class,
              "IGT SBX Documented Comm Config",
              "sbx-doc-comm-config",
              hostId );
    }

    /**
     * Accepting any subclass of the algorithm lets a derived config reuse this chain with its own
     * algorithm class and titles.
     */
    protected IgtSbxDocumentedCommConfigAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                                         final Class<? extends IgtSbxDocumentedCommConfigAlgorithm> algorithmClass,
                                                         final String title,
                                                         final String loggerTitle,
                                                         final HostId hostId )
    {
        super( schemaVersion, algorithmClass, title, loggerTitle, hostId );
    }
}
