package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;
import java.util.Collections;

import com.caldanix.gsa.g2s.core.enums.MeterSubType;

/**
 * Base for a meter subscription list. The default answers describe an empty end of day list: no meters, bases and
 * interval 0, reports on end of day only.
 */
public abstract class MetersSubscriptionListSkeleton implements MetersSubscriptionList {

    /**
     * Protected: only subclasses build one.
     */
    protected MetersSubscriptionListSkeleton() {
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
        return Collections.emptyList();
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
        return Collections.emptyList();
    }

    @Override
    public long getEodBase() {
        return 0L;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
        return Collections.emptyList();
    }

    @Override
    public MeterSubType getMeterSubType() {
        // ON_EOD fits isOnEOD answering true and every other trigger answering false.
        return MeterSubType.ON_EOD;
    }

    @Override
    public long getPeriodicBase() {
        return 0L;
    }

    @Override
    public long getPeriodicInterval() {
        return 0L;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
        return Collections.emptyList();
    }

    /** True when none of the four kinds has a subscription. */
    @Override
    public boolean isEmpty() {
        // Goes through the getters, so a subclass's lists decide; timing and triggers play no
        // part. A getter that answers null makes this throw NullPointerException.
        return getCurrencyMetersSubscriptions().isEmpty() && getDeviceMetersSubscriptions().isEmpty()
            && getGameDenomMetersSubscriptions().isEmpty() && getWagerMetersSubscriptions().isEmpty();
    }

    @Override
    public boolean isOnCoinDrop() {
        return false;
    }

    @Override
    public boolean isOnDoorOpen() {
        return false;
    }

    @Override
    public boolean isOnEOD() {
        return true;
    }

    @Override
    public boolean isOnNoteDrop() {
        return false;
    }
}
