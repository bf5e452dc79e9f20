package com.caldanix.gsa.common.smartcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapCommandFactory;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapLog;
import com.caldanix.gsa.common.smartcard.scap.caldanix.ScapTransfer;
import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.common.smartcard.types.ScSmartCardImpl;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * SCAP messages survive encoding, and a card pays out no more than it holds.
 */
class SmartCardTest {

    @Test
    void scapTransferAndLogAreDecodedAsEncoded() throws IOException {
        final ScapTransfer transfer = new ScapTransfer(42L, ScDirection.TO_EGM, G2sAmount.getInstance(500L, 20L, 3L));
        // The factory must recognise the message type from the bytes alone, hence the cast back to
        // ScapTransfer.
        final ScapTransfer readTransfer = (ScapTransfer) ScapCommandFactory.newInstance(transfer.toByteArray());
        assertEquals(42L, readTransfer.getSessionId());
        assertEquals(ScDirection.TO_EGM, readTransfer.getDirection());
        // The second of the three amounts given to getInstance is the one read back as the promo
        // amount, here 20.
        assertEquals(20L, readTransfer.getReqAmt().getPromoAmount().getValue());

        final ScSmartCard card = insertedCard();
        // The transfer from the EGM funds the card and writes one log entry.
        card.transfer(7L, "EGM_1", ScDirection.FROM_EGM, G2sAmount.getInstance(1000L, 0L, 0L));
        final ScapLog log = (ScapLog) ScapCommandFactory.newInstance(new ScapLog(card.getLog(0L)).toByteArray());
        assertEquals(1, log.getEntries().size());
        assertEquals("EGM_1", log.getEntries().get(0).getEntity());
        assertEquals(1000L, log.getEntries().get(0).getTransAmt().getCashableAmount().getValue());

        // A one-byte buffer that is no valid message must fail with IOException rather than return
        // a command.
        assertThrows(IOException.class, () -> ScapCommandFactory.newInstance(new byte[] {0x7F}));
    }

    @Test
    void cardRefusesToPayMoreThanItHolds() {
        final ScSmartCard card = insertedCard();
        // Funds the card with 1000 cashable before the payouts.
        card.transfer(1L, "EGM_1", ScDirection.FROM_EGM, G2sAmount.getInstance(1000L, 0L, 0L));

        final ScSmartCard.ScTransferResult tooMuch =
                card.transfer(2L, "EGM_1", ScDirection.TO_EGM, G2sAmount.getInstance(1500L, 0L, 0L));
        final ScSmartCard.ScTransferResult enough =
                card.transfer(3L, "EGM_1", ScDirection.TO_EGM, G2sAmount.getInstance(600L, 0L, 0L));

        // Asking for 1500 against 1000 is refused with UNKNOWN and moves nothing. The 600 that
        // follows succeeds, leaving 1000 - 600 = 400, which shows the refused request did not
        // debit the card.
        assertEquals(ScLogEntry.Exception.UNKNOWN, tooMuch.getException());
        assertEquals(0L, tooMuch.getTransAmt().getCashableAmount().getValue());
        assertEquals(ScLogEntry.Exception.NONE, enough.getException());
        assertEquals(400L, card.getBalanceAmt().getCashableAmount().getValue());
    }

    /**
     * The card is inserted before use, since every test transfers straight away.
     */
    private static ScSmartCard insertedCard() {
        final ScSmartCard card = new ScSmartCardImpl(G2SSchemaVersion.getDefault(), "SN1", "ID1");
        card.insertCard();
        return card;
    }
}
