package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A device's set of meters; it tells its listeners which meters changed.
 */
public final class SimpleMeterSet {

    /**
     * Each fire loop iterates a snapshot, so a listener may add or remove listeners during a fire;
     * the change counts from the next fire. Adding a listener twice notifies it twice, and
     * removeListener removes one of the two.
     */
    private final List<SimpleMeterChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Creates an empty set of listeners.
     */
    public SimpleMeterSet() {
    }

    /**
     * Told about every meter that changes, by kind, and when a transaction's changes are complete.
     */
    public interface SimpleMeterChangeListener {

        /** All changes of one transaction have been reported. */
        void reportTheMeterTransactionDone();

        /** Meters have changed without being reported one by one. */
        void reportTheMetersHaveChanged();

        /** A currency meter changed, for this currency. */
        void updatedCurrencyMeter(SimpleMeter meter, String currencyId);

        /** A game/denomination meter changed, for this denomination. */
        void updatedDenomMeter(SimpleMeter meter, String denomId);

        /** A device meter changed. */
        void updatedMeter(SimpleMeter meter);

        /** A wager category meter changed, for this category. */
        void updatedWagerMeter(SimpleMeter meter, String wagerCategory);
    }

    public void addListener(final SimpleMeterChangeListener listener) {
        // Null is refused here, so the fire loops never meet a null listener.
        this.listeners.add(Objects.requireNonNull(listener, "listener"));
    }

    public void removeListener(final SimpleMeterChangeListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Tells the listeners a device meter changed.
     *
     * @param meter the meter with its new value
     */
    public void fireUpdatedMeter(final SimpleMeter meter) {
        // Listeners are told in the order added. One that throws ends the loop, and the listeners
        // after it miss this change.
        for (final SimpleMeterChangeListener listener : this.listeners) {
            listener.updatedMeter(meter);
        }
    }

    /**
     * Tells the listeners the meters changed as a whole (e.g. a reset).
     */
    public void fireMetersHaveChanged() {
        for (final SimpleMeterChangeListener listener : this.listeners) {
            listener.reportTheMetersHaveChanged();
        }
    }

    /**
     * Tells the listeners the changes of a transaction are all reported.
     */
    public void fireTransactionDone() {
        for (final SimpleMeterChangeListener listener : this.listeners) {
            listener.reportTheMeterTransactionDone();
        }
    }
}
