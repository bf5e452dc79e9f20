/*
 * Keeps running game-play counters for monitoring, fed by event reports from the command handler
 * and read through the MXBean getters. Only game-end reports are counted. Each one bumps games
 * played once, and then every game-play recall log entry in its transaction log adds its wager and
 * win amounts. A won or lost result also raises the matching counter. Atomic counters let updates
 * and reads proceed without locking.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBeanSkeleton;
import com.caldanix.gsa.g2s.commands.G2sLogEntryFactory;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayRecallLogEntry;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;

public class GamePlayAlgorithmStatsMXBeamImpl extends HostAlgorithmMXBeanSkeleton<GamePlayAlgorithm> implements GamePlayAlgorithmStatsMXBean
{
	private final AtomicLong gamesLost;
	private final AtomicLong gamesPlayed;
	private final AtomicLong gamesWon;
	private final G2sLogEntryFactory logEntryFactory;
	private final ModernLogger logger = LoggerFacade.getInstanceByClassName(GamePlayAlgorithmStatsMXBeamImpl.class);
	private final AtomicLong totalWagered;
	private final AtomicLong totalWon;

	public GamePlayAlgorithmStatsMXBeamImpl(final GamePlayAlgorithm hostAlgorithm)
	{
		super(hostAlgorithm);

		logEntryFactory = G2sLogEntryFactory.getInstance(hostAlgorithm.getSchemaVersion());
		gamesPlayed = new AtomicLong(0);
		gamesWon = new AtomicLong(0);
		gamesLost = new AtomicLong(0);
		totalWagered = new AtomicLong(0);
		totalWon = new AtomicLong(0);
	}

	@Override
	public long getGamesLost()
	{
		return gamesLost.get();
	}

	@Override
	public long getGamesPlayed()
	{
		return gamesPlayed.get();
	}

	@Override
	public long getGamesWon()
	{
		return gamesWon.get();
	}

	@Override
	public long getTotalWagered()
	{
		return totalWagered.get();
	}

	@Override
	public long getTotalWon()
	{
		return totalWon.get();
	}

	@Override
	public String toDisplayable()
	{
		return "GamePlayAlgorithmStatsMXBeamImpl";
	}

	public void update(final EventHandlerEventReport request)
	{
		// Screen game play end events only
		if (request.isEvent("G2S_GPE112"))
		{
			// Counted once per event, before the log contents are looked at, so an event with no
			// entries or a parse failure still counts as a played game.
			gamesPlayed.incrementAndGet();

			try
			{
				final Collection<EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry> logEntries = request.getEventReport().getTransactionLogInfo();
				if (logEntries.isEmpty())
				{
					return;
				}

				for (EventHandlerDeviceEventReportPayload.DeviceTransactionLogEntry logEntry : logEntries)
				{
					// Extract the transaction log entry from the device..
					final Element logInfoElement = logEntry.getLogInfoElement();
					// A null result is skipped with a warning and does not affect any total.
					final G2sLogEntry g2sLogEntry = logEntryFactory.getInstance(logInfoElement);
					if (g2sLogEntry == null)
					{
						logger.warnf("update[%s]: Ignored device log entry (status element name=g2s:%s)", request.getEventCode(), logInfoElement.getLocalName());
						continue;
					}

					if (!(g2sLogEntry instanceof GamePlayRecallLogEntry gpLogEntry))
					{
						logger.warnf("update[%s]: Log Entry %s is of the wrong type [%s]", request.getEventCode(), g2sLogEntry, GamePlayRecallLogEntry.class);
						continue;
					}

					// Results other than won or lost raise neither counter, so gamesWon plus
					// gamesLost can be lower than the number of entries. Their wager and win still
					// go into the totals.
					switch (gpLogEntry.getPlayResult())
					{
						case GAME_LOST:
							gamesLost.incrementAndGet();
							break;

						case GAME_WON:
							gamesWon.incrementAndGet();
							break;

						default:
							break;
					}

					// For example, entries with final wagers of 100 and 50 raise totalWagered by
					// 150.
					totalWagered.addAndGet(gpLogEntry.getFinalWager().getValue());
					totalWon.addAndGet(gpLogEntry.getFinalWin().getValue());
				}
			}
			catch (EventHandlerDeviceEventReportPayload.EventHandlerDeviceEventReportPayloadException e)
			{
				// This exception stops processing of the remaining entries; amounts already added
				// stay in place.
				logger.errorf(e, "Unable to process event - %s", request.getEventCode());
			}
		}
	}
}
