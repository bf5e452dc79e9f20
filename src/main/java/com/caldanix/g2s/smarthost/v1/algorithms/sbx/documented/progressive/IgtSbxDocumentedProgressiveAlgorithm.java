/*
 * Progressive-device algorithm built on ProgressiveAlgorithm. initAlgorithm runs
 * IgtSbxDocumentedProgressiveAlgorithmInitializer, and wantsEvent answers true for every report.
 * registerCommandHandlers installs an IgtSbxDocumentedProgressiveCommandHandler with the service
 * from getProgressiveServiceApi.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedProgressiveAlgorithm extends ProgressiveAlgorithm
{
	/**
	 * Requires the documented progressive config type rather than the base
	 * ProgressiveAlgorithmConfig, unlike the player and printer algorithms.
	 */
	@ClassUtil.NewInstanceConstructor
	public IgtSbxDocumentedProgressiveAlgorithm(final IgtSbxDocumentedProgressiveAlgorithmConfig config,final CoreSmartHostEgm egm)
	{
		super(config,egm);
	}

	@Override
	public boolean initAlgorithm()
	{
		// SBX algo
		return new IgtSbxDocumentedProgressiveAlgorithmInitializer(this).execute();
	}

	@Override
	public String toString()
	{
		return "IgtSbxDocumentedProgressiveAlgorithm( " + super.toString() + " )";
	}

	// catch-all: accepts every event report
	@Override
	public boolean wantsEvent(final EventHandlerEventReport eventReport)
	{
		// The report argument is not read.
		return true;
	}

	@Override
	protected void registerCommandHandlers()
	{
		registerCommandHandler(new IgtSbxDocumentedProgressiveCommandHandler(this,getProgressiveServiceApi()));
	}
}
