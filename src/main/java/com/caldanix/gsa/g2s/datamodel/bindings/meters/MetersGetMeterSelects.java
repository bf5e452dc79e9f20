package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

/**
 * The meter selections of a getMeterInfo request, by kind of meter.
 */
public interface MetersGetMeterSelects {

    /**
     * Each kind is selected separately. In MeterInfoImpl.filter, a null collection selects nothing
     * of that kind.
     */
    Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions();

    Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions();

    Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions();

    Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions();
}
