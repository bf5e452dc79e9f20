package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;

import com.caldanix.gsa.g2s.core.enums.MeterSubType;

/**
 * A meter subscription list ({@code meterSubList}): when the EGM sends meters (periodic interval and base, end of
 * day base, on end of day, coin drop, note drop, door open) and which meters it sends.
 */
public interface MetersSubscriptionList {

    /**
     * Times in this list are milliseconds. For example, a base of 3,600,000 is one hour after
     * midnight, and an interval of 900,000 is fifteen minutes.
     */
    Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions();

    Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions();

    /** The end of day time, in milliseconds after midnight. */
    long getEodBase();

    Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions();

    MeterSubType getMeterSubType();

    /** The time of the first periodic report, in milliseconds after midnight. */
    long getPeriodicBase();

    /** The time between periodic reports, in milliseconds. */
    long getPeriodicInterval();

    Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions();

    /** True when no meters are subscribed. */
    boolean isEmpty();

    boolean isOnCoinDrop();

    boolean isOnDoorOpen();

    boolean isOnEOD();

    boolean isOnNoteDrop();
}
