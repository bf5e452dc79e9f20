/*
 * Wires the game-play host algorithm together. One stats bean is created per algorithm, returned
 * as its management bean and handed to the command handler, so event reports and monitoring share
 * the same counters. Startup runs the base initialization first and then, if the configuration
 * asks for it, the per-device initializer.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class GamePlayAlgorithm extends HostAlgorithm<GamePlayAlgorithmConfig>
{
	private final GamePlayAlgorithmStatsMXBeamImpl stats = new GamePlayAlgorithmStatsMXBeamImpl(this);

	@ClassUtil.NewInstanceConstructor
	public GamePlayAlgorithm(final GamePlayAlgorithmConfig config, final CoreSmartHostEgm egm)
	{
		super(config, egm);
	}

	public GamePlayAlgorithmStatsMXBeamImpl getStats()
	{
		return stats;
	}

	@Override
	public boolean initAlgorithm()
	{
		if (!super.initAlgorithm())
		{
			return false;
		}

		// Only reached when base initialization succeeded; the initializer's result then becomes
		// the algorithm's init result.
		if (getConfig().runInitializer())
		{
			return (new GamePlayAlgorithmInitializer(this)).execute();
		}

		return true;
	}

	@Override
	public String toString()
	{
		return "GamePlayAlgorithm( " + super.toString() + " )";
	}

	@Override
	protected GamePlayAlgorithmStatsMXBeamImpl createMBean()
	{
		return stats;
	}

	@Override
	protected void registerCommandHandlers()
	{
		// Register the command handler for this algorithm
		registerCommandHandler(new GamePlayCommandHandler(this));
	}

	@Override
	public BusinessLogic<GamePlayAlgorithmConfig> getBusinessLogicMain()
	{
		return null;
	}
}
