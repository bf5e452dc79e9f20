/*
 * Holds the settings for the handpay algorithm and names HandpayAlgorithm as the class to build,
 * with "Handpay" as the title and "handpay" as the logger title. The public two-argument
 * constructor passes through the protected ones down to the base class. The copy constructor
 * builds a handpay config from a generic HostAlgorithmConfig and may throw
 * HostAlgorithmConfigException.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class HandpayAlgorithmConfig extends HostAlgorithmConfig {
	// ========================================================================
	// Constructors
	// ========================================================================	
	public HandpayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
		this(schemaVersion, HandpayAlgorithm.class, hostId);
	}

	@ClassUtil.NewInstanceConstructor
	public HandpayAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}

	// ========================================================================
	// Construction Utilities
	// ========================================================================
	protected HandpayAlgorithmConfig(
	        final G2SSchemaVersion schemaVersion, 
	        final Class<? extends HandpayAlgorithm> algorithmClass, 
	        final HostId hostId) {
		// This lets a subclass pass its own algorithm class while keeping the default titles.
		this(schemaVersion, algorithmClass, 
			 /*title=*/"Handpay", /*loggerTitle=*/"handpay", 
			 hostId);
	}

	protected HandpayAlgorithmConfig(
	        final G2SSchemaVersion schemaVersion, 
	        final Class<? extends HandpayAlgorithm> algorithmClass, 
	        final String title, final String loggerTitle,
	        final HostId hostId) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}
}
