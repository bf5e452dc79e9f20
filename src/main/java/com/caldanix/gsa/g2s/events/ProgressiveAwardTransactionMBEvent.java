package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.bindings.progressive.ProgressiveSetProgressiveWinInfo;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * A progressive win the host set was awarded.
 */
public class ProgressiveAwardTransactionMBEvent extends AbstractMBEvent {

    private final ProgressiveSetProgressiveWinInfo win;

    /**
     * Creates the event.
     *
     * @param egmId the EGM the event is about
     * @param win the win
     */
    public ProgressiveAwardTransactionMBEvent(final EgmId egmId, final ProgressiveSetProgressiveWinInfo win) {
        // The event id is always "progressive.award". The win is stored by reference with no null
        // check.
        super(egmId, "progressive.award");
        this.win = win;
    }

    public ProgressiveSetProgressiveWinInfo getWin() {
        return this.win;
    }
}
