/*
 * Handles bonus commits reported by the EGM. bonusCommitBonus logs the commit's transaction and
 * bonus IDs, then answers with a BonusCommitBonusAck carrying the same two IDs, sent paired with
 * the request. Event subscription filters come from a freshly built empty set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusCommandHandler;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonus;
import com.caldanix.gsa.g2s.commands.bonus.BonusCommitBonusAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.devices.BonusDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

public class IgtSbxObservedBonusCommandHandler extends BonusCommandHandler
{
    //	------------------------------------------------
    //	INITIALISATION
    //	------------------------------------------------

    public IgtSbxObservedBonusCommandHandler(final IgtSbxObservedBonusAlgorithm algorithm)
    {
        super(algorithm);
    }

    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // A new filter set on each call, with nothing added here.
        return new EventSubscriptionFilterSet();
    }

    //	------------------------------------------------
    //	HANDLERS
    //	------------------------------------------------

    public void bonusCommitBonus(final BonusDevice device, final G2sCommsManager commsManager, final BonusCommitBonus request)
    {
        infof("The EGM has committed the bonus");
        // The %d pattern formats the IDs as numbers; getCommitBonus is read again for each value.
        infof("* Transaction ID : %d", request.getCommitBonus().getTransactionId());
        infof("* Bonus ID       : %d", request.getCommitBonus().getBonusId());

        // The ack echoes the request's transaction and bonus IDs unchanged; nothing is checked or
        // stored before it is built.
        BonusCommitBonusAck response = new BonusCommitBonusAck(
                device,
                request.getCommitBonus().getTransactionId(),
                request.getCommitBonus().getBonusId());

        // Goes out through the inherited sendResponse together with the request being answered.
        sendResponse(request, response);
    }
}
