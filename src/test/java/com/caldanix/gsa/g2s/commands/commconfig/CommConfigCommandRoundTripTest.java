package com.caldanix.gsa.g2s.commands.commconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.DisableCondition;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeData;
import com.caldanix.gsa.g2s.devices.CommConfigDevice;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CommConfig commands written by one side are read by the other with the same values, and a comm change with a
 * host index given twice is refused.
 */
class CommConfigCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice COMM_CONFIG = G2sCommandDevice.of(DeviceClass.COMM_CONFIG, DeviceId.FIRST);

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
    void enterCommConfigModeAndTheModeStatusKeepTheirValues() throws Exception {
        // The arguments read back as enable, disable text, disable condition and restart-after.
        final CommConfigEnterCommConfigMode request = new CommConfigEnterCommConfigMode(COMM_CONFIG, true,
                "changing hosts", DisableCondition.IMMEDIATE, true);
        // Session id 51 must carry over to the mode status that answers this request.
        request.setSessionId(51L);
        final CommConfigEnterCommConfigMode readRequest = (CommConfigEnterCommConfigMode) reread(request);
        assertTrue(readRequest.isEnable());
        assertEquals("changing hosts", readRequest.getDisableText());
        assertEquals(DisableCondition.IMMEDIATE, readRequest.getDisableCondition());
        assertTrue(readRequest.isRestartAfter());

        final CommConfigDevice.CommConfigDeviceStatusImpl status = new CommConfigDevice.CommConfigDeviceStatusImpl();
        status.setHostLocked(true);
        status.setCommConfigModeStatus(true);
        status.setConfigurationId(77L);
        // Built from the read request, so the response takes session id 51 and the RESPONSE
        // session type.
        final CommConfigCommConfigModeStatus readResponse = (CommConfigCommConfigModeStatus) reread(
                new CommConfigCommConfigModeStatus(SCHEMA, new ResponseAdapter(readRequest), null,
                        readRequest.getDevice(), status));
        assertEquals(G2sSessionType.RESPONSE, readResponse.getSessionType());
        assertEquals(51L, readResponse.getSessionId());
        assertTrue(readResponse.getStatus().isHostLocked());
        assertTrue(readResponse.getStatus().isCommConfigModeStatus());
        assertEquals(77L, readResponse.getStatus().getConfigurationId());
    }

    @Test
    void setCommChangeKeepsItsHostsAndDevicesAndRefusesAnIndexGivenTwice() throws Exception {
        // The first argument is the host index; the duplicate check below compares it.
        final CommConfigDeviceCommConfigHostImpl host =
                new CommConfigDeviceCommConfigHostImpl(1, HostId.getInstance(7), "http://127.0.0.1:31101/g2s", true);
        host.setTimeToLive(15000L);
        // Owned devices must survive the round trip along with the host entry.
        host.addDevice(new CommConfigDeviceCommConfigHostImpl.OwnedDeviceImpl(
                G2sCommandDevice.of(DeviceClass.CABINET, DeviceId.FIRST), true));
        final CommConfigSetCommChange request = new CommConfigSetCommChange(COMM_CONFIG, change(901L, List.of(host)));

        final CommConfigSetCommChangeData read = ((CommConfigSetCommChange) reread(request)).getSetCommChange();
        assertEquals(901L, read.getConfigurationId());
        // Only one host and one device were given, so the first of each is the one written.
        final CommConfigDeviceCommConfigHost readHost = read.getHosts().iterator().next();
        assertEquals(HostId.getInstance(7), readHost.getHostId());
        assertEquals("http://127.0.0.1:31101/g2s", readHost.getHostLocation());
        assertEquals(15000L, readHost.getTimeToLive());
        assertEquals(DeviceClass.CABINET, readHost.getOwnedDevices().iterator().next().getDevice().getDeviceClass());

        // Index 1 is used again with a different host id and location, so only the index repeats.
        final CommConfigDeviceCommConfigHostImpl sameIndex =
                new CommConfigDeviceCommConfigHostImpl(1, HostId.getInstance(8), "http://127.0.0.1:31102/g2s", true);
        final CommConfigSetCommChange twice = new CommConfigSetCommChange(COMM_CONFIG, change(902L, List.of(host,
                sameIndex)));
        // Validation runs on the command as built, with no round trip. The duplicate index is
        // refused, and the refusal's argument is G2S_CCX018.
        assertEquals("G2S_CCX018", twice.validate(new SmartEgmConfig(EgmId.getInstance("CDX_0001"),
                "http://127.0.0.1:31201/g2s", SCHEMA)).getArgument());
    }

    /**
     * Builds change data holding only a configuration id and hosts; the skeleton supplies
     * everything else.
     */
    private static CommConfigSetCommChangeData change(final long configurationId,
            final List<CommConfigDeviceCommConfigHost> hosts) {
        return new com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigSetCommChangeDataSkeleton() {
            @Override
            public long getConfigurationId() {
                return configurationId;
            }

            @Override
            public java.util.Collection<? extends CommConfigDeviceCommConfigHost> getHosts() {
                return hosts;
            }
        };
    }
}
