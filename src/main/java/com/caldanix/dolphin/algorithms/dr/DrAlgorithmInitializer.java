/*
 * Reads the starting paid game-won meter for the DR algorithm when the host initializes. execute
 * walks every meters device owned by the algorithm and sends each one a meters.getMeterInfo
 * request. The request's selects ask only for device-level meters of the DR device class and ID.
 * Each reply is searched for the G2S_egmPaidGameWonAmt meter, and its value is passed to the
 * shared DrAlgorithm through setInitialGameWonAmount. A failed delivery stops the walk and makes
 * execute report failure.
 */
package com.caldanix.dolphin.algorithms.dr;

import com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSkeleton;
import com.caldanix.gsa.g2s.commands.meters.MetersGetMeterInfo;
import com.caldanix.gsa.g2s.commands.meters.MetersMeterInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelects;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersGetMeterSelectsSkeleton;
import com.caldanix.gsa.g2s.devices.MetersDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * DR Initializer.
 *
 */
class DrAlgorithmInitializer extends AlgorithmInitializerSkeleton {
    /** Backing algorithm. */
    private final DrAlgorithm algorithm;

    /**
     * Create a new DR initializer.
     *
     * @param algorithm Backing algorithm.
     */
    public DrAlgorithmInitializer(final DrAlgorithm algorithm) {
        super(algorithm);
        // Kept in a typed field as well as passed to the superclass, so setInitialGameWonAmount
        // can be called without a cast.
        this.algorithm = algorithm;
    }

    @Override
    public boolean execute() {
        // Devices are queried one at a time in the order returned; the first failed request
        // returns false at once and later devices are not queried.
        for (final MetersDevice device : getAllOwnedDevices(MetersDevice.class)) {
            if (!sendGetMeterInfo(device)) {
                return false;
            }
        }

        // Also reached when no meters device is owned, in which case no request is sent and no
        // initial amount is set.
        return true;
    }

    /**
     * Determine the Game Won Amount from the Meters.MeterInfo. <br>
     *
     * @param meterInfo
     *            The MeterInfo received from the EGM.
     */
    private void determineGameWonAmount(final MetersMeterInfo meterInfo) {
        final SimpleMeter meter = meterInfo.getMeterInfo().getSimpleMeter(DrAlgorithm.DR_DEVICE_CLASS, DrAlgorithm.DR_DEVICE_ID, "G2S_egmPaidGameWonAmt");
        if (meter != null) {
            algorithm.setInitialGameWonAmount(meter.getMeterValue());
        } else {
            // A missing meter is only logged; sendGetMeterInfo still returns true, so
            // initialization goes on without an initial amount from this device.
            errorf("The EGM is not sending the class level meter %s in the meter info.", (Object)"G2S_egmPaidGameWonAmt");
        }
    }

    /**
     * Send a GetMeterInfo command. <br>
     *
     * @param device
     *            The device.
     * @return True if the send was successful.
     */
    private boolean sendGetMeterInfo(final MetersDevice device) {
        final MetersGetMeterSelects meterSelects = new MetersGetMeterSelectsImpl();

        final MetersGetMeterInfo request = new MetersGetMeterInfo(device, meterSelects);
        final ResponseAPICallResult2<MetersMeterInfo> result = sendRequest(request, MetersMeterInfo.class, "DR Initializer");
        logIt(result, "Failed to deliver the meters.getMeterInfo command");
        // The result is handed to logIt before this check; only an error result fails the device,
        // and any other result goes on to read the response.
        if (result.isError()) {
            return false;
        }

        final MetersMeterInfo meterInfo = result.getResponse();
        // A non-error result is expected to carry a response; it is checked for null before the
        // meter lookup dereferences it.
        ValidateUtils.notNull(meterInfo);

        determineGameWonAmount(meterInfo);
        return true;
    }

    /** Used to define the selects clause for a GetMeterInfo. */
    private class MetersGetMeterSelectsImpl extends MetersGetMeterSelectsSkeleton {

        @Override
        public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
            // Currency, game-denomination and wager selects are returned empty, so the reply
            // carries only the device meters asked for below.
            return CollectionUtil.newConcurrentArrayList("currencyMeterSubs");
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
            // The only subscription requested is for device-level meters of the DR device class
            // and ID, which is where determineGameWonAmount looks for the game-won meter.
            final Collection<G2sMeterSubscription> result = CollectionUtil.newConcurrentArrayList("result");
            result.add(new G2sMeterSubscriptionImpl(DrAlgorithm.DR_DEVICE_CLASS, DrAlgorithm.DR_DEVICE_ID, false));
            return result;
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
            return CollectionUtil.newConcurrentArrayList("gameDenomMeterSubs");
        }

        @Override
        public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
            return CollectionUtil.newConcurrentArrayList("wagerMetersSubs");
        }

    }

}
