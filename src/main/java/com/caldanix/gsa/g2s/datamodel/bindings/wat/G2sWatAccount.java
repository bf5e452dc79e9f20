package com.caldanix.gsa.g2s.datamodel.bindings.wat;


/**
 * The G2S G2sWatAccount data, as its attributes are read and written.
 */
public interface G2sWatAccount {
    /**
     * Only the account id is exposed, and the interface declares no setter.
     */
    String getAccountId();
}
