/*
 * Builds the download algorithm's configuration. The public two-argument constructor fixes
 * DownloadAlgorithm with the titles "GSA Download" and "download". The protected constructor lets
 * a subclass pass its own algorithm class and titles. The copy constructor rebuilds from an
 * existing HostAlgorithmConfig and can throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.download;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

/**
 * Config for the Download Algorithm.
 */
public class DownloadAlgorithmConfig extends HostAlgorithmConfig
{
    public DownloadAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                    final HostId hostId )
    {
        this( schemaVersion, DownloadAlgorithm.class, "GSA Download", "download", hostId );
    }

    @ClassUtil.NewInstanceConstructor
    public DownloadAlgorithmConfig( final HostAlgorithmConfig config )
        throws HostAlgorithmConfigException
    {
        super( config );
    }

    protected DownloadAlgorithmConfig( final G2SSchemaVersion schemaVersion,
                                       final Class<? extends DownloadAlgorithm> clazz,
                                       final String title,
                                       final String loggerTitle,
                                       final HostId hostId )
    {
        super( schemaVersion, clazz, title, loggerTitle, hostId );
    }
}
