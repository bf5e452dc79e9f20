package com.caldanix.gsa.g2s.commands.communications;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldanix.gsa.common.multicast.MulticastLocation;
import com.caldanix.gsa.common.multicast.bindings.CMtpCoordination;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptorSkeleton;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Communications commands written by one side are read by the other with the same values: getDescriptor and the
 * descriptor list, setCommsState and the comms status, joinMcast with its security parameters (unreadable ones are
 * flagged, not dropped silently).
 */
class CommunicationsCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    /**
     * Device id 3, so the written device is not the default first device.
     */
    private static final G2sCommandDevice COMMS = G2sCommandDevice.of(DeviceClass.COMMUNICATIONS,
            DeviceId.getInstance(3));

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
    void getDescriptorAndTheDescriptorListKeepTheirValues() throws Exception {
        // Only a device class is given, so the device id filter must read back as ALL_DEVICES.
        final CommunicationsGetDescriptor request = new CommunicationsGetDescriptor(COMMS, DeviceClass.NOTE_ACCEPTOR);
        final CommunicationsGetDescriptor readRequest = (CommunicationsGetDescriptor) reread(request);
        assertEquals(DeviceClass.NOTE_ACCEPTOR, readRequest.getDescriptorFilter().getRequestDeviceClass());
        assertEquals(DeviceId.ALL_DEVICES, readRequest.getDescriptorFilter().getRequestDeviceId());

        // Only the fields this test checks are overridden; the skeleton supplies the rest.
        final G2sDeviceDescriptor noteAcceptor = new G2sDeviceDescriptorSkeleton() {
            @Override
            public G2sDeviceIdentifier getDeviceIdentifier() {
                return G2sCommandDevice.of(DeviceClass.NOTE_ACCEPTOR, DeviceId.FIRST);
            }

            @Override
            public HostId getOwnerId() {
                return HostId.getInstance(3);
            }

            @Override
            public boolean isDeviceOwner() {
                return true;
            }

            @Override
            public String getSerialNumber() {
                return "NA-7781";
            }
        };
        // The response is built from the read request and names host 3 as its target.
        final CommunicationsDescriptorList readResponse = (CommunicationsDescriptorList) reread(
                new CommunicationsDescriptorList(SCHEMA, new ResponseAdapter(readRequest), null,
                        readRequest.getDevice(),
                        HostId.getInstance(3), List.of(noteAcceptor)));
        assertEquals(HostId.getInstance(3), readResponse.getTargetHostId());
        final G2sDeviceDescriptor descriptor = readResponse.getDescriptors().get(0);
        assertEquals(DeviceClass.NOTE_ACCEPTOR, descriptor.getDeviceIdentifier().getDeviceClass());
        assertEquals(HostId.getInstance(3), descriptor.getOwnerId());
        assertTrue(descriptor.isDeviceOwner());
        assertEquals("NA-7781", descriptor.getSerialNumber());
    }

    @Test
    void setCommsStateAndTheCommsStatusKeepTheirValues() throws Exception {
        final CommunicationsSetCommsState readRequest =
                (CommunicationsSetCommsState) reread(new CommunicationsSetCommsState(COMMS, false, "host maintenance"));
        assertFalse(readRequest.isEnable());
        assertEquals("host maintenance", readRequest.getDisableText());

        final CommunicationsDevice.CommunicationsDeviceStatusImpl status =
                new CommunicationsDevice.CommunicationsDeviceStatusImpl();
        // Host-disabled together with ONLINE and metersReset set, so each field is checked
        // separately.
        status.setHostEnabled(false);
        status.setCommsState(CommunicationsState.ONLINE);
        status.setMetersReset(true);
        final CommunicationsCommsStatus readResponse = (CommunicationsCommsStatus) reread(new CommunicationsCommsStatus(
                SCHEMA, new ResponseAdapter(readRequest), null, readRequest.getDevice(), status));
        assertFalse(readResponse.getStatus().isHostEnabled());
        assertEquals(CommunicationsState.ONLINE, readResponse.getStatus().getCommsState());
        assertTrue(readResponse.getStatus().isMetersReset());
    }

    @Test
    void joinMcastKeepsItsGroupAndKeysAndFlagsUnreadableKeys() throws Exception {
        // The current key, the new key and the new key's message id form the security parameters
        // sent with the join.
        final CMtpCoordination keys = new CMtpCoordination();
        keys.setCurrentKey("0A0B0C0D");
        keys.setNewKey("1A1B1C1D");
        keys.setNewKeyMsgId(900L);
        final CommunicationsJoinMcast request = new CommunicationsJoinMcast(COMMS, DeviceClass.PROGRESSIVE,
                DeviceId.FIRST,
                new MulticastId("progressive-1"), new MulticastLocation("udp://127.0.0.1:5000"), keys);
        final CommunicationsJoinMcast read = (CommunicationsJoinMcast) reread(request);
        assertEquals(new MulticastId("progressive-1"), read.getMulticastId());
        assertEquals(DeviceClass.PROGRESSIVE, read.getMulticastDeviceClass());
        assertEquals("udp://127.0.0.1:5000", read.getMulticastLocation().getValue());
        assertEquals("1A1B1C1D", read.getSecurityParams().getNewKey());
        assertEquals(900L, read.getSecurityParams().getNewKeyMsgId());
        // Complete security parameters must not be flagged.
        assertFalse(read.isSecurityParamsInvalid());

        // The same keys object is reused with the new key removed. The join must still read back,
        // with its parameters flagged as invalid rather than silently dropped.
        keys.setNewKey(null);
        assertTrue(((CommunicationsJoinMcast) reread(new CommunicationsJoinMcast(COMMS, DeviceClass.PROGRESSIVE,
                DeviceId.FIRST, new MulticastId("progressive-1"), new MulticastLocation("udp://127.0.0.1:5000"), keys)))
                .isSecurityParamsInvalid());
    }
}
