package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterInfoType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;

import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A meter report answers a getMeterInfo request with the meters of the devices the request selects, and leaves out
 * the per-game meters when the EGM keeps minimal audit meters.
 */
class MeterInfoSelectionTest {

    private static final G2sCommandDevice CABINET = G2sCommandDevice.of(DeviceClass.CABINET, DeviceId.FIRST);
    private static final G2sCommandDevice GAME = G2sCommandDevice.of(DeviceClass.GAME_PLAY, DeviceId.FIRST);
    private static final List<SimpleMeter> METERS = List.of(new SimpleMeter("G2S_playedCnt", G2sMeterValue.getInstance(7L)));

    @Test
    void reportKeepsTheSelectedDevicesAndDropsGameMetersWhenMinimal() {
        // The report holds device meters for a cabinet and for a game, plus one game denom meter
        // for the game. All of them share the same single meter.
        final MeterInfoImpl report = new MeterInfoImpl(MeterInfoType.ON_AUDIT, Calendar.getInstance(),
                List.of(new MeterDeviceMeter(CABINET, METERS), new MeterDeviceMeter(GAME, METERS)),
                List.of(new MeterGameDenomMeter(GAME, G2sDenomId.DEFAULT, METERS)), List.of(), List.of());
        // This selects every cabinet device, whatever its id.
        final G2sMeterSubscriptionImpl everyCabinet = new G2sMeterSubscriptionImpl(DeviceClass.CABINET,
                DeviceId.ALL_DEVICES, false);
        // The cabinet selection limits the device meters to cabinets. The ALL selection keeps
        // every game denom meter.
        final MetersGetMeterInfo request = new MetersGetMeterInfo(CABINET, new MetersGetMeterSelectsImpl(List.of(),
                List.of(everyCabinet), List.of(G2sMeterSubscriptionImpl.ALL), List.of()));

        // With false, the game denom meter stays in the filtered report.
        final MeterInfoImpl selected = report.filter(request, false);
        assertEquals(1, selected.getDeviceMeters().size());
        assertEquals(DeviceClass.CABINET, selected.getDeviceMeters().iterator().next().getDevice().getDeviceClass());
        assertEquals(1, selected.getGameDenomMeters().size());

        // With true (minimal audit meters), the same request drops every game denom meter.
        assertEquals(0, report.filter(request, true).getGameDenomMeters().size());
    }
}
