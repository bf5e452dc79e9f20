package com.caldanix.gsa.common.gui.voucher;

/**
 * Told when the voucher database changed, so its view reloads.
 */
public interface VoucherDatabaseModelChanged {

    /** The database changed. */
    void notifyChange();
}
