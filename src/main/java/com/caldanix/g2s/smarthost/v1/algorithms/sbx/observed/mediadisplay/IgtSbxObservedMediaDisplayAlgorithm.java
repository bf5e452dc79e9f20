/*
 * Defines the host algorithm that observes an EGM's media display devices. Construction hands the
 * config and EGM to the base class, and initialization runs the base setup first, then the media
 * display initializer, reporting success only if both succeed. One media display command handler
 * is registered, and getBusinessLogicMain returns null.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxObservedMediaDisplayAlgorithm extends HostAlgorithm<IgtSbxObservedMediaDisplayAlgorithmConfig>
{
	@ClassUtil.NewInstanceConstructor
	public IgtSbxObservedMediaDisplayAlgorithm(final IgtSbxObservedMediaDisplayAlgorithmConfig config,
											   final CoreSmartHostEgm egm)
	{
		super(config, egm);
	}

	@Override
	public BusinessLogic<IgtSbxObservedMediaDisplayAlgorithmConfig> getBusinessLogicMain()
	{
		return null;
	}

	@Override
	public boolean initAlgorithm()
	{
		// Stays false when the base initialization fails, so the initializer never runs in that
		// case.
		boolean rc = false;

		if (super.initAlgorithm())
		{
			IgtSbxObservedMediaDisplayAlgorithmInitializer initializer = new IgtSbxObservedMediaDisplayAlgorithmInitializer(this);

			rc = initializer.execute();
		}

		return(rc);
	}

	@Override
	public String toString()
	{
		return("IgtSbxObservedMediaDisplayAlgorithm( " + super.toString() + " )");
	}

	@Override
	protected void registerCommandHandlers()
	{
		registerCommandHandler(new IgtSbxObservedMediaDisplayCommandHandler(this));
	}
}
