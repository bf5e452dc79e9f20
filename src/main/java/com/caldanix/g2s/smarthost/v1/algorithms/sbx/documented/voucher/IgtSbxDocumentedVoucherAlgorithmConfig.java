/*
 * Settings for the voucher algorithm variant, adding no fields beyond the base voucher config. The
 * short public constructor fills in the algorithm class, display title and logger title, so
 * callers give only the schema version and host id. The other public constructor wraps an
 * already-loaded host algorithm config and passes on any HostAlgorithmConfigException from the
 * base class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedVoucherAlgorithmConfig extends VoucherAlgorithmConfig {

	public IgtSbxDocumentedVoucherAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
		this(schemaVersion, IgtSbxDocumentedVoucherAlgorithm.class, "IGT SBX Documented Voucher", "sbx-doc-voucher", hostId);
	}

	public IgtSbxDocumentedVoucherAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}

	protected IgtSbxDocumentedVoucherAlgorithmConfig(final G2SSchemaVersion schemaVersion,
	                                                 final Class<? extends IgtSbxDocumentedVoucherAlgorithm> algorithmClass,
	                                                 final String title,
	                                                 final String loggerTitle,
	                                                 final HostId hostId) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}

}
