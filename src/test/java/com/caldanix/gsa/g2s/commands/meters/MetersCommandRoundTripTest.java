package com.caldanix.gsa.g2s.commands.meters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommandFactory;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.G2sGetMeterInfoType;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageFactory;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterDeviceMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MeterInfoImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSelectMeters;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Meters commands written by one side are read by the other with the same values: the host's getMeterInfo and the
 * EGM's meterInfo that answers it.
 */
class MetersCommandRoundTripTest {

    private static final G2SSchemaVersion SCHEMA = G2SSchemaVersion.getDefault();
    private static final G2sCommandDevice METERS = G2sCommandDevice.of(DeviceClass.METERS, DeviceId.FIRST);
    private static final G2sCommandDevice CABINET = G2sCommandDevice.of(DeviceClass.CABINET, DeviceId.FIRST);

    /**
     * The host and EGM ids are set before toXML so the written message names both ends. The
     * returned command is parsed from that XML, not the object that was sent.
     */
    private static AbstractG2SCommand reread(final AbstractG2SCommand command) throws Exception {
        command.setHostId(HostId.getInstance(3));
        command.setEgmId(EgmId.getInstance("CDX_0001"));
        return new G2sCommandFactory(SCHEMA).newInstance(G2SMessageFactory.getInstance(command.toXML(), SCHEMA));
    }

    @Test
    void getMeterInfoAndTheMeterInfoKeepTheirValues() throws Exception {
        // Only the device meter selection holds an entry, a single CABINET one. That is why the
        // read request must show exactly one device meters subscription.
        final MetersGetMeterInfo request = new MetersGetMeterInfo(METERS, G2sGetMeterInfoType.ON_AUDIT,
                List.of(new MetersSelectMeters(CABINET)), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList());
        final MetersGetMeterInfo readRequest = (MetersGetMeterInfo) reread(request);
        assertEquals(G2sGetMeterInfoType.ON_AUDIT, readRequest.getGetMeterInfo());
        assertEquals(1, readRequest.getMeterSubs().getDeviceMetersSubscriptions().size());
        assertEquals(CABINET.getDeviceClass(),
                readRequest.getMeterSubs().getDeviceMetersSubscriptions().iterator().next().getDevice().getDeviceClass());

        // The value is read back by device class, device id and meter name together. A change to
        // any of the three here must be made in the lookup below as well.
        final MeterDeviceMeter cabinetMeters = new MeterDeviceMeter(CABINET,
                List.of(new SimpleMeter("G2S_playerCashableAmt", G2sMeterValue.getInstance(125000L))));
        // The answer is built from the request as read, as the EGM would build it from the host's
        // message.
        final MetersMeterInfo response = new MetersMeterInfo(SCHEMA, new ResponseAdapter(readRequest), null,
                readRequest.getDevice(), new MeterInfoImpl(MeterInfoType.ON_AUDIT, null, List.of(cabinetMeters),
                        Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));
        final MetersMeterInfo readResponse = (MetersMeterInfo) reread(response);
        assertEquals(MeterInfoType.ON_AUDIT, readResponse.getMeterInfo().getMeterInfoType());
        assertEquals(125000L, readResponse.getMeterInfo()
                .getSimpleMeter(DeviceClass.CABINET, DeviceId.FIRST, "G2S_playerCashableAmt").getMeterValue().getValue());
    }
}
