/*
 * Receives event reports from game-play devices and feeds every one into the shared stats bean.
 * Unless high-performance mode is on, it also logs the cashable credit meter on a sample of
 * game-end events. Its subscription filter selects the game-play device class with all flags set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ClassUtil;

public class GamePlayCommandHandler extends HostAlgorithmCommandHandlerSkeleton<GamePlayAlgorithmConfig>
{
	/**
	 * Sampling interval for the cashable meter log line.
	 */
	private static final int GAMES_PER_REPORT = 25;
	private final GamePlayAlgorithmStatsMXBeamImpl stats;
	private volatile int gameCount;

	public GamePlayCommandHandler(final GamePlayAlgorithm algorithm)
	{
		super(algorithm);

		stats = algorithm.getStats();
	}

	@Override
	@ClassUtil.InvokedByReflection
	public void eventHandlerEventReport(
		final EventHandlerDevice eventHandlerDevice,
		final G2sCommsManager commsManager,
		final EventHandlerEventReport request
	)
	{
		// Process with the stats for monitoring
		stats.update(request);

		// Skip logging of game plays if in high performance mode
		if (getConfig().isHighPerformance())
		{
			// Stats were already updated above, so high-performance mode only skips the meter log.
			return;
		}

		if (request.getEventCode().equals("G2S_GPE112"))
		{
			final SimpleMeter playerCashableAmt = request.getEventReport().getSimpleMeter(DeviceClass.CABINET, DeviceId.FIRST, "G2S_playerCashableAmt");
			// The counter advances only when the meter is present, and the modulo test uses the
			// value before the increment. Old counts 0 and 25 therefore log as Game #1 and Game
			// #26.
			if ((playerCashableAmt != null) && (gameCount++ % GAMES_PER_REPORT == 0))
			{
				infof("Game #%d ended. Cashable credit meter: $%s", gameCount, playerCashableAmt.getMeterValue().format());
			}
		}
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		final EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
		filterSet.add(filterSet.createFilter().deviceClass(DeviceClass.GAME_PLAY).allFlags(true));
		return filterSet;
	}
}
