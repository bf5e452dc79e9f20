/*
 * Rebuilds the algorithm's bonus map at startup. It reads the bonus log from the first bonus
 * device the host owns or is a guest of, and stores each entry through setBonus with its EGM log
 * state translated to a BonusState. execute returns false only when the log request fails; with no
 * bonus device it returns true without reading anything.
 */
package com.caldanix.dolphin.algorithms.bonus;

import com.caldanix.dolphin.apis.types.BonusState;
import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.bonus.BonusBonusLogList;
import com.caldanix.gsa.g2s.commands.bonus.BonusGetBonusLog;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusLogEntry;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

@SuppressWarnings("synthetic-access")
class DrBonusAlgorithmInitializer extends AlgorithmInitializerSkeleton
{
	private final DrBonusAlgorithm algorithm;

	DrBonusAlgorithmInitializer(final DrBonusAlgorithm algorithm)
	{
		super(algorithm);
		this.algorithm = algorithm;
	}

	public boolean execute()
	{
		boolean result = true;
		
		// Guest devices are included, so bonuses on a device the host does not own are also
		// tracked.
		BonusDevice device = getFirstOwnedOrGuestDevices(BonusDevice.class);
		if (device != null)
		{
			if (!sendGetBonusLog(device))
			{
				result = false;
			}
		}
		
		return result;
	}

	private boolean sendGetBonusLog(final BonusDevice device)
	{
		BonusGetBonusLog request = new BonusGetBonusLog(device, 0, 0);
		ResponseAPICallResult2<BonusBonusLogList> result = sendRequest(request,
				BonusBonusLogList.class, "DR BO Initializer");
		logIt(result, "Failed to deliver the bonus.getBonusLog command");
		// On an error no entries are stored, and the algorithm's initialisation reports failure.
		if (result.isError())
		{
			return false;
		}
		
		BonusBonusLogList logList = result.getResponse();
		for (BonusLogEntry entry : logList.getLog())
		{
			// Log states not handled by the cases below are stored as PENDING.
			BonusState state = BonusState.PENDING;
			switch (entry.getBonusState())
			{
			case ACK:
				state = BonusState.PENDING;
				break;

			case COMMIT:
				// This uses the same rule as the commit handler: only COMMAND_SUCCESSFUL counts as
				// COMMITTED, and any other exception is stored as CANCELLED.
				state = entry.getBonusException() == G2SBonusException.COMMAND_SUCCESSFUL ?
						BonusState.COMMITTED :
						BonusState.CANCELLED;
				break;

			case PENDING:
				state = BonusState.PENDING;
				break;
			}
			
			// Replaces any entry with the same ID, so the log's view wins over an earlier entry.
			algorithm.setBonus(entry.getDeviceId(), entry.getBonusId(), entry.getTransactionId(),
					state);
		}
		
		return true;
	}
}
