package com.caldanix.gsa.g2s.datamodel.bindings;

import java.util.Collection;

/**
 * A device whose meters can be checked against each other.
 */
public interface G2sReconciliableDevice {

    /** What does not reconcile, one line each; empty when all is well. */
    Collection<String> checkReconcillations();
}
