/*
 * Defines the meters algorithm variant. Each getBusinessLogicMain call builds a new
 * IgtSbxObservedMetersBusinessLogic bound to this algorithm, and registerCommandHandlers adds one
 * IgtSbxObservedMetersCommandHandler, while all other behaviour comes from MetersAlgorithm.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedMetersAlgorithm extends MetersAlgorithm
{
	public IgtSbxObservedMetersAlgorithm(final IgtSbxObservedMetersAlgorithmConfig config, final CoreSmartHostEgm egm)
	{
		super(config, egm);
	}

	@Override
	public BusinessLogic<MetersAlgorithmConfig>	getBusinessLogicMain()
	{
		// A new business logic object is built on every call, so no state in it survives between
		// calls.
		return(new IgtSbxObservedMetersBusinessLogic(this));
	}

	@Override
	public String toString()
	{
		return("IgtSbxObservedMetersAlgorithm( " + super.toString() + " )");
	}

	@Override
	protected void registerCommandHandlers()
	{
		registerCommandHandler(new IgtSbxObservedMetersCommandHandler(this));
	}
}
