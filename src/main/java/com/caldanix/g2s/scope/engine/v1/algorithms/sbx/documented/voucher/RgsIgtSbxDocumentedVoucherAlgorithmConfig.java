/*
 * Config for the documented voucher algorithm that names which algorithm class to build and which
 * titles to use. The short constructor fills in fixed values, the copy constructor starts from an
 * existing generic config, and the protected one leaves both the class and the titles open.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.voucher.IgtSbxDocumentedVoucherAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedVoucherAlgorithmConfig extends IgtSbxDocumentedVoucherAlgorithmConfig {

    public RgsIgtSbxDocumentedVoucherAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Fixes the algorithm class, display title and logger title, so callers supply only the
        // schema version and host id.
        this(schemaVersion, RgsIgtSbxDocumentedVoucherAlgorithm.class, "RGS IGT/SBX-Documented Voucher", "rgs-sbx-doc-voucher", hostId);
    }

    /**
     * Builds from an existing generic config, and any HostAlgorithmConfigException thrown by the
     * parent is passed on.
     */
    public RgsIgtSbxDocumentedVoucherAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
    }

    /**
     * The bounded wildcard lets a subclass name its own algorithm subclass while keeping it within
     * this algorithm's type.
     */
    protected RgsIgtSbxDocumentedVoucherAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxDocumentedVoucherAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }

}
