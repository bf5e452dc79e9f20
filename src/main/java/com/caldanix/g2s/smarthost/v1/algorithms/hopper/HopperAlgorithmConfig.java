/*
 * Holds the settings for the hopper algorithm and names HopperAlgorithm as the class to build,
 * with "Hopper" as the title and "hopper" as the logger title. The public two-argument constructor
 * passes through the protected ones to the base class. The copy constructor turns a generic
 * HostAlgorithmConfig into a hopper one and may throw HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class HopperAlgorithmConfig extends HostAlgorithmConfig {
	// ========================================================================
	// Constructors
	// ========================================================================
	public HopperAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
		this(schemaVersion, HopperAlgorithm.class, hostId);
	}

	@ClassUtil.NewInstanceConstructor
	public HopperAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
	
	// ========================================================================
	// Construction Utilities
	// ========================================================================
	protected HopperAlgorithmConfig(
	        final G2SSchemaVersion schemaVersion,
            final Class<? extends HopperAlgorithm> algorithmConfig,
            final HostId hostId) {
		// A subclass can supply its own algorithm class here while keeping the default titles.
		this(schemaVersion, algorithmConfig, 
			 /*title=*/"Hopper", /*loggerTitle=*/"hopper", 
			 hostId);
	}

	protected HopperAlgorithmConfig(
	        final G2SSchemaVersion schemaVersion, 
	        final Class<? extends HopperAlgorithm> algorithmConfig, 
	        final String title, final String loggerTitle,
	        final HostId hostId) {
		super(schemaVersion, algorithmConfig, title, loggerTitle, hostId);
	}
}
