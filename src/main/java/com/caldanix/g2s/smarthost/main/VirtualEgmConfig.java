package com.caldanix.g2s.smarthost.main;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;

/**
 * EGM configuration for a virtual EGM
 */
public final class VirtualEgmConfig extends SmartHostEgmConfig {

	/**
	 * Builds a VirtualEgmConfig
	 *
	 * @param schemaVersion
	 * @param egmId
	 * @param hostId
	 * @param hostUrl
	 * @param algorithmConfigs
	 * @param source
	 */
	public VirtualEgmConfig(//
			final G2SSchemaVersion schemaVersion, //
			final EgmId egmId,//
			final HostId hostId/**/,
			final String hostUrl,//
			final Collection<HostAlgorithmConfig> algorithmConfigs/**/,
			final SmartHostEgmConfig.BaseEgmConfigSource source/**/) {
		// Fixes the EGM kind to "virtual-egm"; every other value passes through to
		// SmartHostEgmConfig unchanged.
		super(schemaVersion, "virtual-egm", egmId, hostId, hostUrl, algorithmConfigs, source);
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		return "VirtualEgmConfig" + "(" + " " + super.toString() + " " + ")";
	}

	
}
