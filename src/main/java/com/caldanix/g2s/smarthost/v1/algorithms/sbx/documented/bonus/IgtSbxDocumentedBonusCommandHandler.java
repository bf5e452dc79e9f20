package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusCommandHandler;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonusAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class IgtSbxDocumentedBonusCommandHandler extends BonusCommandHandler {
	/**
	 * Create a new command handler associated with the provided algorithm.
	 *
	 * @param algorithm
	 *            the algorithm that the command handler is associated with
	 */
	public IgtSbxDocumentedBonusCommandHandler(IgtSbxDocumentedBonusAlgorithm algorithm) {
		super(algorithm);
	}

	/**
	 * Every commit is acknowledged with the same transaction and bonus IDs it arrived with;
	 * nothing is checked before the acknowledgement is sent.
	 */
	@Override
	public void bonusCommitBonus(BonusDevice device, G2sCommsManager commsManager, final BonusCommitBonus request) {

		// Now send a response for this request.
		infof("The EGM has committed the bonus");
		infof("* Transaction ID : %d", request.getCommitBonus().getTransactionId());
		infof("* Bonus ID       : %d", request.getCommitBonus().getBonusId());
		BonusCommitBonusAck response = new BonusCommitBonusAck(device, request.getCommitBonus().getTransactionId(),
				request.getCommitBonus().getBonusId());
		this.sendResponse(request, response);

	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		// The filter set is returned with no filters added.
		return new EventSubscriptionFilterSet();
	}

}
