/*
 * Configuration for the observed ID reader algorithm, with three ways to build it. A public
 * constructor fixes this algorithm's class and labels and passes through the
 * createPlayerOnUnknownId flag. A second one converts a generic host algorithm config. A protected
 * constructor lets subclasses supply their own class and labels.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedIdReaderAlgorithmConfig extends IdReaderAlgorithmConfig {

	public IgtSbxObservedIdReaderAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId, boolean createPlayerOnUnknownId) {
		// Chains to the protected constructor with this package's algorithm class and fixed
		// labels, forwarding createPlayerOnUnknownId untouched.
		this(schemaVersion, IgtSbxObservedIdReaderAlgorithm.class, "IGT SBX Observed ID Reader", "sbx-obs-id-reader", hostId, createPlayerOnUnknownId);
	}
	
	/**
	 * Any HostAlgorithmConfigException raised by the parent's conversion propagates unchanged to
	 * the caller.
	 */
	public IgtSbxObservedIdReaderAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}
	
	/**
	 * Despite its name, algorithmConfig is an algorithm class, bounded to this observed ID reader
	 * algorithm or its subclasses.
	 */
	protected IgtSbxObservedIdReaderAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends IgtSbxObservedIdReaderAlgorithm> algorithmConfig, String title, String loggerTitle, HostId hostId, boolean createPlayerOnUnknownId) {
		super(schemaVersion, algorithmConfig, title, loggerTitle, hostId, createPlayerOnUnknownId);
	}
}
