/*
 * Extends the base bonus command handler so that a commitBonus from the EGM also updates the DR
 * algorithm's bonus map. For a bonus that is still PENDING, it records the final state and reports
 * that state with the EGM's exception code and text to the DR service. In any other case it only
 * stores the commit's state.
 */
package com.caldanix.dolphin.algorithms.bonus;

import com.caldanix.dolphin.apis.types.BonusState;
import com.caldanix.dolphin.services.dr.DrServiceApi;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusCommandHandler;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.core.enums.G2SBonusException;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import uber.prime.utils.ValidateUtils;

public class DrBonusCommandHandler extends BonusCommandHandler
{
	private final DrBonusAlgorithm algorithm;
	private final DrServiceApi serviceApi;

	/**
	 * Fails validation on a null service API. The algorithm must be a DrBonusAlgorithm, or the
	 * cast below throws ClassCastException.
	 */
	public DrBonusCommandHandler(
			final HostAlgorithm<? extends HostAlgorithmConfig> algorithm, final DrServiceApi serviceApi)
	{
		super((HostAlgorithm) algorithm);

		ValidateUtils.notNull(algorithm, "Algorithm cannot be null.");
		ValidateUtils.notNull(serviceApi, "Service API cannot be null.");
		this.algorithm = (DrBonusAlgorithm) algorithm;
		this.serviceApi = serviceApi;
	}

	@Override
	public void bonusCommitBonus(final BonusDevice device, final G2sCommsManager commsManager,
			final BonusCommitBonus request)
	{
		// The base handler processes the commit first; this override then updates the map.
		super.bonusCommitBonus(device, commsManager, request);
		
		// The lookup returns null when the ID was never stored or is no longer in the map.
		DrBonusAlgorithm.Bonus bonus = algorithm.getBonus(request.getCommitBonus().getBonusId());
		// A commit counts as COMMITTED only when it succeeded; any other exception is recorded as
		// CANCELLED, as the bonus log is read at startup.
		BonusState state = request.getCommitBonus().getBonusException() == G2SBonusException.COMMAND_SUCCESSFUL ?
				BonusState.COMMITTED :
				BonusState.CANCELLED;
		if (bonus != null && bonus.getState() == BonusState.PENDING)
		{
			bonus.setState(state);
			// The EGM's exception code and text are reported as they are, for example
			// COMMAND_SUCCESSFUL's code together with the COMMITTED state.
			serviceApi.sendBonusResult(getEgmId(), request.getCommitBonus().getBonusId(),
					state, request.getCommitBonus().getBonusException().getCode(),
					request.getCommitBonus().getBonusException().getText());
		}
		else
		{
			// Commits for unknown, evicted or already finished bonuses are recorded in that state
			// without reporting a result.
			infof("No outstanding bonus for bonus ID %d.",
					Long.valueOf(request.getCommitBonus().getBonusId()));
			// The new entry replaces any existing one for this ID and uses the device and
			// transaction ID from the commit.
			algorithm.setBonus(request.getDeviceId(), request.getCommitBonus().getBonusId(),
					request.getCommitBonus().getTransactionId(), state);
		}
	}
}
