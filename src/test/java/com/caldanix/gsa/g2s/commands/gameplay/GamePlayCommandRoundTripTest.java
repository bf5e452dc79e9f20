package com.caldanix.gsa.g2s.commands.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.ApplyCondition;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sGameDenom;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Game play commands written by one side are read by the other with the same values: the host's setActiveDenoms
 * and the EGM's gameDenomList that answers it.
 */
class GamePlayCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice GAME_PLAY = G2sCommandDevice.of(DeviceClass.GAME_PLAY, DeviceId.FIRST);

    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void setActiveDenomsAndTheGameDenomListKeepTheirValues() throws Exception {
        // A range of 5000 to 25000 in steps of 5000 gives five denoms: 5000, 10000, 15000, 20000
        // and 25000. The size check below relies on that.
        final GamePlaySetActiveDenoms.GamePlayDeviceGameRangeImpl range = new GamePlaySetActiveDenoms.GamePlayDeviceGameRangeImpl(
                G2sDenomId.getInstance(5000L), G2sDenomId.getInstance(5000L), G2sDenomId.getInstance(25000L));
        final GamePlaySetActiveDenoms request = new GamePlaySetActiveDenoms(GAME_PLAY, ApplyCondition.IMMEDIATE,
                DisableCondition.IDLE, List.of(G2sDenomId.getInstance(1000L)), List.of(range));
        final GamePlaySetActiveDenoms readRequest = (GamePlaySetActiveDenoms) reread(request);
        assertEquals(DisableCondition.IDLE, readRequest.getDisableCondition());
        // Compares G2sDenomId values by equals, so ids read back must equal freshly made ones of
        // the same value.
        assertEquals(List.of(G2sDenomId.getInstance(1000L)), readRequest.getActiveGameDenoms());
        assertEquals(5, readRequest.getActiveGameRange().get(0).getRangeDenoms().size());

        // The answer reuses the ranges of the reread request, so the range makes two trips before
        // its maximum and interval are checked.
        final GamePlayGameDenomList response = new GamePlayGameDenomList(SCHEMA, new ResponseAdapter(readRequest), null,
                readRequest.getDevice(), List.of(new G2sGameDenom(G2sDenomId.getInstance(1000L), true)),
                readRequest.getActiveGameRange());
        final GamePlayGameDenomList readResponse = (GamePlayGameDenomList) reread(response);
        assertEquals(1000L, readResponse.getGameDenoms().get(0).getDenomId().getValue());
        assertTrue(readResponse.getGameDenoms().get(0).isActive());
        assertEquals(25000L, readResponse.getGameRanges().get(0).getMaximumDenomId().getValue());
        assertEquals(5000L, readResponse.getGameRanges().get(0).getDenomInterval().getValue());
    }
}
