package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.types.G2sMoney;

/**
 * Matches the money of coin and note data (as its {@code money} attribute gives it) against a coin or note.
 */
final class MoneyDevices {

    /** The device meter counting currency moved. */
    static final String CNT = "Cnt";

    /** The device meter totalling currency moved. */
    static final String AMT = "Amt";

    /**
     * No instances; the class holds static helpers only.
     */
    private MoneyDevices() {
    }

    /**
     * Tells whether data names a coin or note: the same money, or its text (currency and face value, as
     * {@link G2sMoney#toDisplayable()} writes it, or the face value alone).
     *
     * @param dataMoney the money of the data (a money or its text)
     * @param money the coin or note
     * @return true when they name the same money
     */
    static boolean same(final Object dataMoney, final G2sMoney money) {
        // A null on either side never matches.
        if ((dataMoney == null) || (money == null)) {
            return false;
        }
        if (dataMoney instanceof G2sMoney) {
            final G2sMoney other = (G2sMoney) dataMoney;
            // Two money objects match on currency id and denom id alone.
            return other.getCurrencyId().equals(money.getCurrencyId()) && other.getDenomId().equals(money.getDenomId());
        }
        // The text is trimmed first. For a denom value of 100, "100", " 100 ", and the currency id
        // followed by a space and "100" all match.
        final String text = dataMoney.toString().trim();
        return text.equals(money.toDisplayable()) || text.equals(money.getCurrencyId() + " " + money.getDenomId().getValue())
                || text.equals(Long.toString(money.getDenomId().getValue()));
    }
}
