package com.caldanix.gsa.g2s.commands.cabinet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.EgmState;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CabinetDevice;

import org.junit.jupiter.api.Test;

/**
 * Cabinet commands written by one side are read by the other with the same values: the host's setCabinetState and
 * the EGM's cabinetStatus that answers it.
 */
class CabinetCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice CABINET = G2sCommandDevice.of(DeviceClass.CABINET, DeviceId.FIRST);

    /**
     * Host and EGM ids are set first because the written XML carries them. The factory then
     * rebuilds the command from the parsed message.
     */
    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void setCabinetStateAndTheCabinetStatusKeepTheirValues() throws Exception {
        // Game play is not set on the builder, so it must read back as enabled.
        final CabinetSetCabinetState request = new CabinetSetCabinetState.Builder(CABINET).enable(false)
                .disableText("closed for service").enableMoneyOut(false).build();
        // Session id 41 must come back on the response built from this request.
        request.setSessionId(41L);
        final CabinetSetCabinetState readRequest = (CabinetSetCabinetState) reread(request);
        assertFalse(readRequest.isEnable());
        assertEquals("closed for service", readRequest.getDisableText());
        assertTrue(readRequest.isEnableGamePlay());
        assertFalse(readRequest.isEnableMoneyOut());
        assertEquals(41L, readRequest.getSessionId());

        final CabinetDevice.CabinetDeviceStatusImpl status = new CabinetDevice.CabinetDeviceStatusImpl();
        status.setHostEnabled(false);
        status.setEgmState(EgmState.HOST_DISABLED);
        status.setCabinetDoorOpen(true);
        status.setEgmNotIdleErrorText("door open");
        status.setMachineNumber(1207L);
        // Built from the read request, so the response takes session id 41 and the RESPONSE
        // session type.
        final CabinetCabinetStatus response = new CabinetCabinetStatus(SCHEMA, new ResponseAdapter(readRequest), null,
                readRequest.getDevice(), status);
        final CabinetCabinetStatus readResponse = (CabinetCabinetStatus) reread(response);
        assertEquals(G2sSessionType.RESPONSE, readResponse.getSessionType());
        assertEquals(41L, readResponse.getSessionId());
        assertFalse(readResponse.getStatus().isHostEnabled());
        assertEquals(EgmState.HOST_DISABLED, readResponse.getStatus().getEgmState());
        assertTrue(readResponse.getStatus().isCabinetDoorOpen());
        assertEquals("door open", readResponse.getStatus().getEgmNotIdleErrorText());
        assertEquals(1207L, readResponse.getStatus().getMachineNumber());
    }
}
