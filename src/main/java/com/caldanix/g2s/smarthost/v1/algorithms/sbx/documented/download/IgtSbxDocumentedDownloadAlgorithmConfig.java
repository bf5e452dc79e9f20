/*
 * Settings for the documented download algorithm. They can be built from a schema version and host
 * with the algorithm class and titles fixed here, by copying an existing host algorithm config, or
 * through a protected constructor for subclasses.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.download;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedDownloadAlgorithmConfig extends DownloadAlgorithmConfig
{
    public IgtSbxDocumentedDownloadAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final HostId hostId
    )
    {
        // Unlike the sibling configs, this constructor calls the parent directly instead of
        // chaining through the protected one, so changes made there do not reach this path.
        super(
                schemaVersion,
                IgtSbxDocumentedDownloadAlgorithm.class,
                "IGT SBX Documented Download",
                "sbx-doc-download",
                hostId
        );
    }

    public IgtSbxDocumentedDownloadAlgorithmConfig( HostAlgorithmConfig config )
            throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super( config );
    }


    /**
     * Takes any subclass of the algorithm so derived configs can name their own algorithm class
     * and titles.
     */
    protected IgtSbxDocumentedDownloadAlgorithmConfig(
            final G2SSchemaVersion schemaVersion,
            final Class<? extends IgtSbxDocumentedDownloadAlgorithm> clazz,
            final String title,
            final String loggerTitle,
            final HostId hostId
    )
    {
        super( schemaVersion, clazz, title, loggerTitle, hostId );
    }
}
