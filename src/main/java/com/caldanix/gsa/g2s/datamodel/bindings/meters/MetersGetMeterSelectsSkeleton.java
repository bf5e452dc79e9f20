package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.Collection;
import java.util.Collections;

/**
 * Base for getMeterInfo selections: nothing selected.
 */
public abstract class MetersGetMeterSelectsSkeleton implements MetersGetMeterSelects {

    /**
     * Every getter returns an empty immutable list, so a subclass that overrides none selects
     * nothing. MeterInfoImpl.filter then returns empty lists of every kind.
     */
    protected MetersGetMeterSelectsSkeleton() {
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
    public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
        return Collections.emptyList();
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
        return Collections.emptyList();
    }
}
