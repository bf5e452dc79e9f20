/*
 * Holds the startup algorithm's settings: the base host-algorithm settings plus two flags for
 * processing set-comm-change and set-option-change. The flags come either from constructor
 * arguments or from attributes of the algorithm's configuration element, where each is read with
 * true supplied as the default. The short public constructor fills in the algorithm class, display
 * title and logger title, so callers give only the schema version, host id and the two flags.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.startup;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.W3CUtils;

public class IgtSbxDocumentedStartupAlgorithmConfig extends HostAlgorithmConfig {
	
	/**
	 * Both flags are final and set once by whichever constructor runs.
	 */
	private final boolean processSetCommChange;
	private final boolean processSetOptionChange;

	public IgtSbxDocumentedStartupAlgorithmConfig(final G2SSchemaVersion schemaVersion,
	                                              final HostId hostId,
	                                              final boolean processSetCommChange,
	                                              final boolean processSetOptionChange) {
		this(schemaVersion, IgtSbxDocumentedStartupAlgorithm.class, "IGT SBX Documented Startup", "sbx-doc-startup", hostId, processSetCommChange, processSetOptionChange);
	}

	public IgtSbxDocumentedStartupAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
		// These attribute names are the keys read from the configuration element, so renaming one
		// changes which setting is picked up.
		this.processSetCommChange = W3CUtils.getAttribute(config.getAlgorithmElement(), "process-set-comm-change", true);
		this.processSetOptionChange = W3CUtils.getAttribute(config.getAlgorithmElement(), "process-set-option-change", true);
	}

	/**
	 * Protected so a subclass can pass its own algorithm class and titles while keeping the same
	 * flag handling.
	 */
	protected IgtSbxDocumentedStartupAlgorithmConfig(final G2SSchemaVersion schemaVersion,
	                                                 final Class<? extends HostAlgorithm<? extends HostAlgorithmConfig>> hostAlgorithmClass,
	                                                 final String title, final String loggerTitle,
	                                                 final HostId hostId, final boolean processSetCommChange,
	                                                 final boolean processSetOptionChange) {
		super(schemaVersion, hostAlgorithmClass, title, loggerTitle, hostId);
		this.processSetCommChange = processSetCommChange;
		this.processSetOptionChange = processSetOptionChange;
	}

	public boolean isProcessSetCommChange() {
		return this.processSetCommChange;
	}

	public boolean isProcessSetOptionChange() {
		return this.processSetOptionChange;
	}

}
