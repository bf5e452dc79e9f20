/*
 * Abstract base for paytable outcomes; it adds only a protected no-argument constructor.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

public abstract class PaytableGameOutcomeSkeleton implements PaytableGameOutcome {

    protected PaytableGameOutcomeSkeleton() {
        // Empty
    }
}
