package com.caldanix.g2s.smarthost.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonusAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

/**
 * Implements the command handler for the bonus algorithm.
 *
 */
public class BonusCommandHandler extends HostAlgorithmCommandHandlerSkeleton<BonusAlgorithmConfig> {

    /**
     * Creates a new instance.
     *
     * @param algorithm the algorithm using this command handler
     */
    public BonusCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
        super(algorithm);
    }

    /**
     * Handles the commitBonus command by responding with a commitBonusAck command.
     *
     * @param device the device sending the command
     * @param commsManager the communications manager this command was delivered on
     * @param request the data form for the request
     */
    public void bonusCommitBonus(
    		final BonusDevice device,
    		final G2sCommsManager commsManager,
    		final BonusCommitBonus request) {
        // Logs the transaction and bonus IDs, then acknowledges by echoing both back unchanged to
        // the sending device.
        infof("The EGM has committed the bonus");
        infof("* Transaction ID : %d", request.getCommitBonus().getTransactionId());
        infof("* Bonus ID       : %d", request.getCommitBonus().getBonusId());
        BonusCommitBonusAck response = new BonusCommitBonusAck(
        		device,
        		request.getCommitBonus().getTransactionId(),
        		request.getCommitBonus().getBonusId());
        sendResponse(request, response);
    }

    /**
     * Event reports are accepted but not processed by this algorithm.
     */
	@Override
    public void eventHandlerEventReport(
			final EventHandlerDevice device,
			final G2sCommsManager commsManager,
			final EventHandlerEventReport request) {
	}

	/**
	 * Subscribes to all events from bonus and game play device classes; the reports that arrive
	 * are accepted by eventHandlerEventReport but not processed.
	 */
	@Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();
        filterSet.add(filterSet.createFilter()
        		.deviceClass(DeviceClass.BONUS)
        		.allFlags(true));
        filterSet.add(filterSet.createFilter()
        		.deviceClass(DeviceClass.GAME_PLAY)
        		.allFlags(true));
        return filterSet;
    }

}
