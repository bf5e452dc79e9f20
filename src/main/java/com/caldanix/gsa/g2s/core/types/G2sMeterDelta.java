package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;
import java.util.concurrent.ThreadLocalRandom;

/**
 * How much a meter changed between two readings.
 */
public final class G2sMeterDelta implements Serializable {

    private static final long serialVersionUID = 1L;

    /** A change between 1 and 100 dollars, for test data. */
    public static G2sMeterDelta getRandomInstance() {
        return new G2sMeterDelta(G2sMeterValue.Utils.DOLLARS.toMillicents(ThreadLocalRandom.current().nextLong(1, 101)));
    }

    private final G2sMeterValue delta;

    public G2sMeterDelta(final G2sMeterValue delta) {
        this.delta = delta;
    }

    public G2sMeterValue getDelta() {
        return this.delta;
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof G2sMeterDelta) && ((G2sMeterDelta) obj).delta.equals(this.delta);
    }

    @Override
    public int hashCode() {
        return this.delta.hashCode();
    }

    @Override
    public String toString() {
        return this.delta.toString();
    }
}
