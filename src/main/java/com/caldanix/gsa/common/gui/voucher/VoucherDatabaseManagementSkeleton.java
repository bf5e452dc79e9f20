package com.caldanix.gsa.common.gui.voucher;

/**
 * The base of the voucher database adapters the management panel works with.
 */
public abstract class VoucherDatabaseManagementSkeleton implements VoucherDatabaseManagement {
}
