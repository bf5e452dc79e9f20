/*
 * Wraps one hand as input to the poker rule; the same object is stored and returned, so keep and
 * discard marks set during matching are visible through getHand.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games.poker;

import com.caldanix.g2s.egm.datamodel.engine.egm.games.PaytableGameRuleData;
import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.PokerHandImpl;

public class PokerPaytableGameRuleInput implements  PaytableGameRuleData.PaytableGameRuleDataInput {

    private final PokerHandImpl hand;

    public PokerPaytableGameRuleInput(final PokerHandImpl hand) {
        this.hand = hand;
    }

    public PokerHandImpl getHand() {
        return this.hand;
    }
}
