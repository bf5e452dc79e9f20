package com.caldanix.g2s.scope.gui.main.skins.operator.bonus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.g2s.smarthost.v1.services.playerdemo.bonus.PromoMoneyPrize;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The promo money card gives back the prize it was opened on when nothing is changed.
 */
class PnlPromoMoneyPrizeTest {

    @Test
    void anUntouchedCardKeepsThePromoCreditType() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        final PnlPromoMoneyPrize card = new PnlPromoMoneyPrize(new PromoMoneyPrize(CreditType.PROMO,
                G2sMeterValue.Utils.DOLLARS.toMillicents(10L), "You've won $10 of free play!"));
        assertEquals(CreditType.PROMO, card.getPrize().getCreditType());
    }
}
