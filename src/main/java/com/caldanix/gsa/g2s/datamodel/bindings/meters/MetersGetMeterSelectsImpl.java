package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * getMeterInfo selections held as four lists.
 */
public class MetersGetMeterSelectsImpl extends MetersGetMeterSelectsSkeleton {

    private final List<G2sMeterSubscription> currencyMeters;
    private final List<G2sMeterSubscription> deviceMeters;
    private final List<G2sMeterSubscription> gameDenomMeters;
    private final List<G2sMeterSubscription> wagerMeters;

    public MetersGetMeterSelectsImpl(final Collection<? extends G2sMeterSubscription> currencyMeters,
        final Collection<? extends G2sMeterSubscription> deviceMeters,
        final Collection<? extends G2sMeterSubscription> gameDenomMeters,
        final Collection<? extends G2sMeterSubscription> wagerMeters) {
        // Each collection is copied, so later caller changes do not show here, and a null argument
        // throws. The getters return these copies directly, and they stay modifiable.
        this.currencyMeters = new ArrayList<>(currencyMeters);
        this.deviceMeters = new ArrayList<>(deviceMeters);
        this.gameDenomMeters = new ArrayList<>(gameDenomMeters);
        this.wagerMeters = new ArrayList<>(wagerMeters);
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
        return this.currencyMeters;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
        return this.deviceMeters;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
        return this.gameDenomMeters;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
        return this.wagerMeters;
    }
}
