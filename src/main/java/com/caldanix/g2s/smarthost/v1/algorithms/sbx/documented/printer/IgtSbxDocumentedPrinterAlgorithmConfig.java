/*
 * Configuration for IgtSbxDocumentedPrinterAlgorithm with three constructors. One supplies a fixed
 * class, title and logger title. One rebuilds from a generic HostAlgorithmConfig and can throw
 * HostAlgorithmConfigException. A protected one lets subclasses name their own algorithm class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.printer;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.printer.PrinterAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxDocumentedPrinterAlgorithmConfig extends PrinterAlgorithmConfig
{
	public IgtSbxDocumentedPrinterAlgorithmConfig(final G2SSchemaVersion schemaVersion,final HostId hostId)
	{
		// The algorithm class passed here is IgtSbxDocumentedPrinterAlgorithm, and the logger title
		// is "sbx-doc-printer".
		this(schemaVersion,IgtSbxDocumentedPrinterAlgorithm.class,"IGT SBX Documented Printer","sbx-doc-printer",hostId);
	}

	public IgtSbxDocumentedPrinterAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException
	{
		super(config);

	}

	/**
	 * The class bound here is PrinterAlgorithm, wider than the player config's bound, so a
	 * subclass may name any printer algorithm, not only the documented one.
	 */
	protected IgtSbxDocumentedPrinterAlgorithmConfig(final G2SSchemaVersion schemaVersion,final Class<? extends PrinterAlgorithm> algorithmClass,final String title,final String loggerTitle,final HostId hostId)
	{
		super(schemaVersion,algorithmClass,title,loggerTitle,hostId);
	}
}
