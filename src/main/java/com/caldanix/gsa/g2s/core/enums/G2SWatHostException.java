package com.caldanix.gsa.g2s.core.enums;

import uber.prime.types.Displayable;

/**
 * The G2S G2SWatHostException codes: each constant carries its integer code as sent on the wire, 0 meaning no exception.
 */
public enum G2SWatHostException implements Displayable {
    /**
     * getDefault depends on this staying first. Declaration order here also matches codes 0 to 4.
     */
    TRANSFER_AUTHORIZED(0, "Transfer Authorized"),
    TRANSFER_DENIED(1, "Transfer Denied"),
    NO_ACCOUNT_AVAILABLE(2, "No Account Available"),
    AMOUNT_EXCEEDS_MAXIMUM_DEPOSIT(3, "Amount Exceeds Maximum Deposit"),
    INSUFFICIENT_FUNDS(4, "Insufficient Funds");

    /** The first constant, the one a fresh log entry starts with. */
    public static G2SWatHostException getDefault() {
        return values()[0];
    }

    /** The constant with this integer code; an unknown code is refused. */
    public static G2SWatHostException getInstance(final int code) {
        for (final G2SWatHostException value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Any code outside 0 to 4 is refused, not clamped.
        throw new IllegalArgumentException("Code " + code + " is not a valid G2SWatHostException");
    }

    /** The constant with this code given as text (decimal), or with this constant name. */
    public static G2SWatHostException getInstance(final String code) {
        if (code == null) {
            throw new IllegalArgumentException("A null code is not a valid G2SWatHostException");
        }
        final String trimmed = code.trim();
        if (!trimmed.isEmpty() && trimmed.chars().allMatch(Character::isDigit)) {
            // A blank or empty string skips this branch, and valueOf("") refuses it.
            return getInstance(Integer.parseInt(trimmed));
        }
        // valueOf is case-sensitive: "INSUFFICIENT_FUNDS" matches, while "insufficient_funds"
        // throws IllegalArgumentException.
        return valueOf(trimmed);
    }

    private final int code;
    private final String label;

    G2SWatHostException(final int code, final String label) {
        this.code = code;
        this.label = label;
    }

    /** The integer code as sent on the wire. */
    public int getFacet() {
        return this.code;
    }

    /** The integer code (same as {@link #getFacet()}). */
    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    /** True when the code is 0, meaning no exception. */
    public boolean isZero() {
        return this.code == 0;
    }

    @Override
    public String toDisplayable() {
        // For example, "4 (Insufficient Funds)".
        return this.code + " (" + this.label + ")";
    }
}
