/*
 * Abstract base for paytable game inputs; it adds only a protected no-argument constructor.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

public abstract class PaytableGameInputSkeleton implements PaytableGameInput {

    protected PaytableGameInputSkeleton() {
        // Empty
    }
}
