package com.caldanix.gsa.g2s.commands.bonus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.CreditType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.bonus.BonusSetBonusAwardInfoSkeleton;

import org.junit.jupiter.api.Test;

/**
 * Bonus commands written by one side are read by the other with the same values: the host's setBonusAward and the
 * EGM's bonusAwardAck that answers it.
 */
class BonusCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice BONUS = G2sCommandDevice.of(DeviceClass.BONUS, DeviceId.FIRST);

    /**
     * Host and EGM ids are set first because the written XML carries them. The command is then
     * written, parsed as a message and rebuilt by the factory, as the receiving side would do.
     */
    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void setBonusAwardAndTheBonusAwardAckKeepTheirValues() throws Exception {
        // Only the fields this test checks are overridden; the skeleton supplies the rest.
        final BonusSetBonusAward request = new BonusSetBonusAward(BONUS, new BonusSetBonusAwardInfoSkeleton() {
            @Override
            public long getBonusId() {
                return 5501L;
            }

            @Override
            public G2sMeterValue getBonusAwardAmount() {
                return G2sMeterValue.getInstance(2500000L);
            }

            @Override
            public CreditType getCreditType() {
                return CreditType.PROMO;
            }

            @Override
            public String getTextMessage() {
                return "Happy hour";
            }
        });
        final BonusSetBonusAward readRequest = (BonusSetBonusAward) reread(request);
        assertEquals(5501L, readRequest.getBonusAward().getBonusId());
        assertEquals(2500000L, readRequest.getBonusAward().getBonusAwardAmount().getValue());
        assertEquals(CreditType.PROMO, readRequest.getBonusAward().getCreditType());
        assertEquals("Happy hour", readRequest.getBonusAward().getTextMessage());

        // ResponseAdapter ties the ack to the request that was read. The bonus id is taken from
        // the read request, so the ack answers the same award.
        final BonusBonusAwardAck response = new BonusBonusAwardAck(SCHEMA, new ResponseAdapter(readRequest), null,
                readRequest.getDevice(), 88L, readRequest.getBonusAward().getBonusId(), "4401", IdReaderType.MAGNETIC_CARD,
                "P-17");
        // The ack is written and read a second time, as the host would receive it.
        final BonusBonusAwardAck readResponse = (BonusBonusAwardAck) reread(response);
        assertEquals(88L, readResponse.getTransactionId());
        assertEquals(5501L, readResponse.getBonusId());
        assertEquals(IdReaderType.MAGNETIC_CARD, readResponse.getIdReaderType());
        assertEquals("P-17", readResponse.getPlayerId());
    }
}
