/*
 * Sets up storage-algorithm configuration for IgtSbxDocumentedStorageAlgorithm by passing every
 * argument to StorageAlgorithmConfig. The two-argument constructor fills in the algorithm class
 * and both titles, so callers supply only a schema version and host id.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.storage.StorageAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Adds no state of its own; each constructor forwards to the storage config.
 */
public class IgtSbxDocumentedStorageAlgorithmConfig extends StorageAlgorithmConfig {

	/**
	 * Full form, which lets a caller bind another StorageAlgorithm subclass or other titles while
	 * keeping this config type.
	 */
	public IgtSbxDocumentedStorageAlgorithmConfig(final G2SSchemaVersion schemaVersion,
	                                              final Class<? extends StorageAlgorithm> algorithmClass,
	                                              final String title,
	                                              final String loggerTitle,
	                                              final HostId hostId) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}

	/**
	 * Only the schema version and host id vary here. The display title and the shorter logger
	 * title are fixed.
	 */
	public IgtSbxDocumentedStorageAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
		this(schemaVersion, IgtSbxDocumentedStorageAlgorithm.class, "IGT SBX Documented Storage", "sbx-doc-storage", hostId);
	}

	/**
	 * Builds from an existing generic config, and any HostAlgorithmConfigException from the
	 * superclass propagates unchanged.
	 */
	public IgtSbxDocumentedStorageAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}

	/**
	 * Builds from a host id plus an algorithm definition, and superclass failures surface as
	 * HostAlgorithmConfigException.
	 */
	public IgtSbxDocumentedStorageAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException {
		super(hostId, algorithmDef);
	}

}
