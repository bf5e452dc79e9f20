/*
 * Supplies the ID reader config for the SBX documented variant. The short constructor fixes the
 * algorithm class, display title and logger title, and forwards the createPlayerOnUnkownId flag.
 * The other two constructors pass an existing host config or explicit values to
 * IdReaderAlgorithmConfig.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedIdReaderAlgorithmConfig extends IdReaderAlgorithmConfig {

    public IgtSbxDocumentedIdReaderAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean createPlayerOnUnkownId) {
        // Only the schema version, host id and the unknown-ID flag vary; the flag is passed
        // through unchanged.
        this(schemaVersion, IgtSbxDocumentedIdReaderAlgorithm.class, "IGT SBX Documented ID Reader", "sbx-doc-id-reader", hostId, createPlayerOnUnkownId);
    }

    /**
     * Builds from an existing generic host config; the superclass may reject it with
     * HostAlgorithmConfigException.
     */
    public IgtSbxDocumentedIdReaderAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    /**
     * Protected so subclasses can supply their own class and titles; the bound limits the class to
     * this algorithm or its subtypes.
     */
    protected IgtSbxDocumentedIdReaderAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends IgtSbxDocumentedIdReaderAlgorithm> algorithmConfig, final String title, final String loggerTitle, final HostId hostId, final boolean createPlayerOnUnkownId) {
        super(schemaVersion, algorithmConfig, title, loggerTitle, hostId, createPlayerOnUnkownId);
    }

}
