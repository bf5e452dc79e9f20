/*
 * Configuration for the observed voucher algorithm, with no settings beyond the voucher
 * configuration. The public value constructor fixes the algorithm class and titles. The protected
 * one lets a subclass supply its own class, limited to subtypes of the observed voucher algorithm.
 * The third builds from an existing algorithm config.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.voucher;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.voucherserver.VoucherAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedVoucherAlgorithmConfig
	extends VoucherAlgorithmConfig
{
	public IgtSbxObservedVoucherAlgorithmConfig(
			G2SSchemaVersion g2sSchemaVersion,
			HostId hostId)
	{
		this(g2sSchemaVersion,
				IgtSbxObservedVoucherAlgorithm.class,
				"IGT SBX Observed Voucher", "sbx-obs-voucher",
				hostId);
	}
	
	
	
	public IgtSbxObservedVoucherAlgorithmConfig(HostAlgorithmConfig config)
		throws HostAlgorithmConfigException
	{
		super(config);
	}
	
	
	
	protected IgtSbxObservedVoucherAlgorithmConfig(
			G2SSchemaVersion g2sSchemaVersion,
			Class<? extends IgtSbxObservedVoucherAlgorithm> algorithmClass,
			String title, String loggerTitle,
			HostId hostId)
	{
		super(g2sSchemaVersion, algorithmClass, title, loggerTitle, hostId);
	}
}
