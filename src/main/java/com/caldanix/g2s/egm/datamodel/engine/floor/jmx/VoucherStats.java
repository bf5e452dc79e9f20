/*
 * Counts issued and redeemed vouchers separately; each recording call adds one and the raw value
 * of the voucher's amount, and the getters return the total and count as text.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.jmx;

import com.caldanix.g2s.egm.datamodel.engine.floor.types.Voucher;

/**
 * Voucher stats for JMX bean
 */
public class VoucherStats {

    private final CountAndValue issued = new CountAndValue();
    private final CountAndValue redeemed = new CountAndValue();

    public String getIssued() {
        return issued.toString();
    }

    public String getRedeemed() {
        return redeemed.toString();
    }

    /**
     * Issued and redeemed tallies are independent, so nothing here ties a redemption to an earlier
     * issue.
     */
    public void issued(Voucher voucher) {
        issued.increment(voucher.getAmount().getValue());
    }

    public void redeemed(Voucher voucher) {
        redeemed.increment(voucher.getAmount().getValue());
    }
}
