/*
 * Business logic for the meters variant. Each execute call waits one minute, then, if the host's
 * communications channel is up and a meters device exists for the host id, sends one getMeterInfo
 * request and passes the result to logIt. The request selects meters through the inner GetMeters
 * class, which lists one currency subscription and nine device subscriptions. A missing device or
 * a down channel ends the call quietly without sending anything.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelectsSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSelectMeters;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IgtSbxDocumentedMetersBusinessLogic extends BusinessLogic<MetersAlgorithmConfig> {
    /**
     * Wait before each request, in milliseconds as Thread.sleep takes it: 60_000 ms is one minute.
     */
    private static final long SLEEP_INTERVAL = 60_000;

    public IgtSbxDocumentedMetersBusinessLogic(final IgtSbxDocumentedMetersAlgorithm algorithm) {
        super("sbx-doc-meters", algorithm);
    }

    @Override
    public void execute() throws BusinessLogicException {
        try {
            //noinspection BusyWait
            Thread.sleep(SLEEP_INTERVAL);
        } catch (InterruptedException e) {
            // An interrupt during the wait ends the call with BusinessLogicException, and no
            // request is sent.
            throw new BusinessLogicException(e);
        }
        // Both devices are looked up by the configured host id; the channel check comes before the
        // meters lookup, so nothing is sent while communications are down.
        CommunicationsDevice commsDevice = getDevice(CommunicationsDevice.class, getConfig().getHostId());
        if (commsDevice == null) return;
        if (!commsDevice.isChannelUp()) return;
        MetersDevice metersDevice = getDevice(MetersDevice.class, getConfig().getHostId());
        if (metersDevice == null) return;

        MetersGetMeterInfo request = makeGetMeterInfoCommand(metersDevice);

        ResponseAPICallResult2<MetersMeterInfo> result = sendRequest(request, MetersMeterInfo.class);

        // The response itself is not read here; only logIt sees the result.
        logIt(result, "Unable to deliver command " + request.getQualifiedCommandName());
    }

    private MetersGetMeterInfo makeGetMeterInfoCommand(final MetersDevice metersDevice) {
        return new MetersGetMeterInfo(metersDevice, new GetMeters());
    }

    /**
     * Select lists passed to MetersGetMeterInfo; each getter builds a fresh list on every call.
     */
    private final class GetMeters extends MetersGetMeterSelectsSkeleton {
        GetMeters() {
        }

        public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
            List<G2sMeterSubscription> result = new ArrayList<>();
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.NOTE_ACCEPTOR, DeviceId.ZERO)));
            return result;
        }

        public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
            List<G2sMeterSubscription> result = new ArrayList<>();
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.BONUS, DeviceId.ZERO)));
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.CABINET, DeviceId.ZERO)));
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.COIN_ACCEPTOR, DeviceId.ZERO)));
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, DeviceId.ZERO)));
            // Game play is selected twice, once for DeviceId.ZERO and once for
            // DeviceId.ALL_DEVICES; the other seven device classes use ZERO only.
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.GAME_PLAY, DeviceId.ALL_DEVICES)));
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.HOPPER, DeviceId.ZERO)));
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.NOTE_ACCEPTOR, DeviceId.ZERO)));
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.VOUCHER, DeviceId.ZERO)));
            result.add(new MetersSelectMeters(new DeviceIdentifierImpl(DeviceClass.WAT, DeviceId.ZERO)));
            return result;
        }
    }
}
