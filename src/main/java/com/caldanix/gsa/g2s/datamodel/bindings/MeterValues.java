package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.LinkedHashMap;
import java.util.Map;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Named meter values that grow by deltas or are set outright; a meter not yet touched reads 0.
 */
abstract class MeterValues {

    /**
     * Keeps the order in which meters were first touched. Overwriting a meter keeps its place.
     */
    private final Map<String, G2sMeterValue> meters = new LinkedHashMap<>();

    MeterValues() {
    }

    /** Sets the meter to this value. */
    public synchronized SimpleMeter overwrite(final String meterName, final G2sMeterValue value) {
        this.meters.put(meterName, value);
        return new SimpleMeter(meterName, value);
    }

    /** Adds the delta to the meter and gives the meter's new value. */
    public synchronized SimpleMeter update(final String meterName, final G2sMeterValue delta) {
        // An untouched meter starts from ZERO, so its first delta becomes its value.
        final G2sMeterValue value = this.meters.getOrDefault(meterName, G2sMeterValue.ZERO).addTo(delta);
        this.meters.put(meterName, value);
        return new SimpleMeter(meterName, value);
    }

    /** Adds the count to the meter and gives the meter's new value. */
    public SimpleMeter update(final String meterName, final long delta) {
        // Not synchronized itself; it relies on the synchronized overload it calls.
        return update(meterName, G2sMeterValue.getInstance(delta));
    }

    /** The value of the meter, 0 when it was never touched. */
    public synchronized G2sMeterValue getMeterValue(final String meterName) {
        return this.meters.getOrDefault(meterName, G2sMeterValue.ZERO);
    }

    /** The meters touched so far, in the order first touched. */
    public synchronized java.util.List<SimpleMeter> getSimpleMeters() {
        // A new list each call, so later updates do not change what the caller holds.
        final java.util.List<SimpleMeter> result = new java.util.ArrayList<>();
        for (final Map.Entry<String, G2sMeterValue> entry : this.meters.entrySet()) {
            result.add(new SimpleMeter(entry.getKey(), entry.getValue()));
        }
        return result;
    }
}
