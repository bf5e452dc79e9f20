package com.caldanix.gsa.g2s.core.enums;

import uber.prime.types.Displayable;

/**
 * The G2S DftHostException codes: each constant carries its integer code as sent on the wire, 0 meaning no exception.
 */
public enum DftHostException implements Displayable {
    TRANSFER_AUTHORIZED(0, "Transfer Authorized"),
    TRANSFER_DENIED(1, "Transfer Denied");

    /** The first constant, the one a fresh log entry starts with. */
    public static DftHostException getDefault() {
        // TRANSFER_AUTHORIZED (code 0) is the default only while it is declared first.
        return values()[0];
    }

    /** The constant with this integer code; an unknown code is refused. */
    public static DftHostException getInstance(final int code) {
        for (final DftHostException value : values()) {
            // Exact code match; any code other than 0 or 1 is refused.
            if (value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("Code " + code + " is not a valid DftHostException");
    }

    /** The constant with this code given as text (decimal), or with this constant name. */
    public static DftHostException getInstance(final String code) {
        if (code == null) {
            throw new IllegalArgumentException("A null code is not a valid DftHostException");
        }
        final String trimmed = code.trim();
        // Digits only, after trimming: " 1 " gives TRANSFER_DENIED. A leading sign sends the text
        // to valueOf, where it is refused.
        if (!trimmed.isEmpty() && trimmed.chars().allMatch(Character::isDigit)) {
            // An out-of-range number throws NumberFormatException, a subclass of
            // IllegalArgumentException.
            return getInstance(Integer.parseInt(trimmed));
        }
        // Exact constant names only; blank input is refused here.
        return valueOf(trimmed);
    }

    private final int code;
    private final String label;

    DftHostException(final int code, final String label) {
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
        // For example, "0 (Transfer Authorized)".
        return this.code + " (" + this.label + ")";
    }
}
