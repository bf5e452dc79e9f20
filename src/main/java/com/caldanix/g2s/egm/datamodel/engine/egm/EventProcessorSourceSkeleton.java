/*
 * Passes the given logger to LoggerProvider; subclasses still implement every EventProcessorSource
 * method.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

public abstract class EventProcessorSourceSkeleton
	extends LoggerProvider
	implements EventProcessorSource
{
	protected EventProcessorSourceSkeleton(final ModernLogger logger)
	{
		super(logger);
	}
}
