/*
 * Builds the configuration for the observed printer algorithm, binding its algorithm class,
 * display title and logger title, or copying an existing host algorithm configuration.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedPrinterAlgorithmConfig extends PrinterAlgorithmConfig {

	public IgtSbxObservedPrinterAlgorithmConfig(G2SSchemaVersion schemaVersion, HostId hostId) {
		// Fixes the algorithm class and both titles, so callers need only a schema version and
		// host id.
		this(schemaVersion, IgtSbxObservedPrinterAlgorithm.class, "IGT SBX Observed Printer", "sbx-obs-printer", hostId);
	}

	public IgtSbxObservedPrinterAlgorithmConfig(HostAlgorithmConfig config) throws HostAlgorithmConfigException {
		super(config);
	}

	/**
	 * Accepts any printer algorithm class, so subclasses can bind a different one.
	 */
	protected IgtSbxObservedPrinterAlgorithmConfig(G2SSchemaVersion schemaVersion, Class<? extends PrinterAlgorithm> algorithmClass, String title, String loggerTitle, HostId hostId) {
		super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
	}
}
