package com.caldanix.gsa.g2s.datamodel.bindings.meters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * A meter subscription list built from its values. Two lists of the same sub type merge: the newer timing wins and
 * the subscriptions of both are kept, each device once.
 */
public class MetersSubscriptionListImpl extends MetersSubscriptionListSkeleton {

    /**
     * All fields are final and set once; merge builds a new list instead of changing either one.
     */
    private final MeterSubType meterSubType;
    private final long periodicInterval;
    private final long periodicBase;
    private final long eodBase;
    private final boolean onEOD;
    private final boolean onCoinDrop;
    private final boolean onNoteDrop;
    private final boolean onDoorOpen;
    private final List<G2sMeterSubscription> currencyMeters;
    private final List<G2sMeterSubscription> deviceMeters;
    private final List<G2sMeterSubscription> gameDenomMeters;
    private final List<G2sMeterSubscription> wagerMeters;

    /** A list reported on end of day only. */
    public MetersSubscriptionListImpl(final MeterSubType meterSubType, final long periodicInterval, final long periodicBase,
        final long eodBase, final Collection<? extends G2sMeterSubscription> currencyMeters,
        final Collection<? extends G2sMeterSubscription> deviceMeters,
        final Collection<? extends G2sMeterSubscription> gameDenomMeters,
        final Collection<? extends G2sMeterSubscription> wagerMeters) {
        // Only the end of day trigger is on; coin drop, note drop and door open are off.
        this(meterSubType, periodicInterval, periodicBase, eodBase, true, false, false, false, currencyMeters, deviceMeters,
            gameDenomMeters, wagerMeters);
    }

    /** A copy of the other list. */
    public MetersSubscriptionListImpl(final MetersSubscriptionList other) {
        // Reads the other list through its getters, so a subclass's overrides are what get copied.
        this(other.getMeterSubType(), other.getPeriodicInterval(), other.getPeriodicBase(), other.getEodBase(), other.isOnEOD(),
            other.isOnCoinDrop(), other.isOnNoteDrop(), other.isOnDoorOpen(), other.getCurrencyMetersSubscriptions(),
            other.getDeviceMetersSubscriptions(), other.getGameDenomMetersSubscriptions(), other.getWagerMetersSubscriptions());
    }

    private MetersSubscriptionListImpl(final MeterSubType meterSubType, final long periodicInterval, final long periodicBase,
        final long eodBase, final boolean onEOD, final boolean onCoinDrop, final boolean onNoteDrop, final boolean onDoorOpen,
        final Collection<? extends G2sMeterSubscription> currencyMeters,
        final Collection<? extends G2sMeterSubscription> deviceMeters,
        final Collection<? extends G2sMeterSubscription> gameDenomMeters,
        final Collection<? extends G2sMeterSubscription> wagerMeters) {
        this.meterSubType = meterSubType;
        this.periodicInterval = periodicInterval;
        this.periodicBase = periodicBase;
        this.eodBase = eodBase;
        this.onEOD = onEOD;
        this.onCoinDrop = onCoinDrop;
        this.onNoteDrop = onNoteDrop;
        this.onDoorOpen = onDoorOpen;
        // Each collection is copied into a new list, so later changes to the caller's collection
        // do not reach this one.
        this.currencyMeters = new ArrayList<>(currencyMeters);
        this.deviceMeters = new ArrayList<>(deviceMeters);
        this.gameDenomMeters = new ArrayList<>(gameDenomMeters);
        this.wagerMeters = new ArrayList<>(wagerMeters);
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getCurrencyMetersSubscriptions() {
        // Hands out the held list itself, not a copy; the other list getters below do the same.
        return this.currencyMeters;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getDeviceMetersSubscriptions() {
        return this.deviceMeters;
    }

    @Override
    public long getEodBase() {
        return this.eodBase;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getGameDenomMetersSubscriptions() {
        return this.gameDenomMeters;
    }

    @Override
    public MeterSubType getMeterSubType() {
        return this.meterSubType;
    }

    @Override
    public long getPeriodicBase() {
        return this.periodicBase;
    }

    @Override
    public long getPeriodicInterval() {
        return this.periodicInterval;
    }

    @Override
    public Collection<? extends G2sMeterSubscription> getWagerMetersSubscriptions() {
        return this.wagerMeters;
    }

    @Override
    public boolean isOnCoinDrop() {
        return this.onCoinDrop;
    }

    @Override
    public boolean isOnDoorOpen() {
        return this.onDoorOpen;
    }

    @Override
    public boolean isOnEOD() {
        return this.onEOD;
    }

    @Override
    public boolean isOnNoteDrop() {
        return this.onNoteDrop;
    }

    /**
     * This list merged with a newer one of the same sub type: the newer list's timing and triggers, and the
     * subscriptions of both (a device subscribed in both keeps the newer subscription).
     */
    public MetersSubscriptionListImpl merge(final MetersSubscriptionListImpl newer) {
        // Every scalar value, the sub type included, is taken from the newer list; nothing here
        // compares the two sub types.
        return new MetersSubscriptionListImpl(newer.meterSubType, newer.periodicInterval, newer.periodicBase, newer.eodBase,
            newer.onEOD, newer.onCoinDrop, newer.onNoteDrop, newer.onDoorOpen, merge(this.currencyMeters, newer.currencyMeters),
            merge(this.deviceMeters, newer.deviceMeters), merge(this.gameDenomMeters, newer.gameDenomMeters),
            merge(this.wagerMeters, newer.wagerMeters));
    }

    /**
     * Newer entries come first, in their order, then each older entry whose device no newer entry
     * has. Example: older [A1, B1] and newer [B2, C2] give [B2, C2, A1].
     */
    private static List<G2sMeterSubscription> merge(final List<G2sMeterSubscription> older, final List<G2sMeterSubscription> newer) {
        final List<G2sMeterSubscription> result = new ArrayList<>(newer);
        for (final G2sMeterSubscription sub : older) {
            boolean present = false;
            for (final G2sMeterSubscription kept : newer) {
                // Devices are matched with G2sDeviceIdentifier.Utils.equals, not with the
                // subscriptions' own equals.
                present = present || G2sDeviceIdentifier.Utils.equals(kept.getDevice(), sub.getDevice());
            }
            if (!present) {
                result.add(sub);
            }
        }
        return result;
    }
}
