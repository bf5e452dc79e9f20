package com.caldanix.gsa.g2s.datamodel.bindings;

/**
 * A device's set of meters; it tells its listeners which meters changed.
 */
public final class SimpleMeterSet {

    private SimpleMeterSet() {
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
}
