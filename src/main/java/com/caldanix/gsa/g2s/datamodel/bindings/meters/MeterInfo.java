package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

/**
 * A meter report ({@code meterInfo}): the device, denomination, currency and wager meters it carries.
 */
public interface MeterInfo {

    /**
     * Each kind is its own collection. MeterInfoImpl.filter selects each kind against that kind's
     * own selections.
     */
    Collection<? extends MeterCurrencyMeter> getCurrencyMeters();

    Collection<? extends MeterDeviceMeter> getDeviceMeters();

    Collection<? extends MeterGameDenomMeter> getGameDenomMeters();

    Collection<? extends MeterWagerMeter> getWagerMeters();
}
