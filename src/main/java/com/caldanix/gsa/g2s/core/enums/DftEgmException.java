package com.caldanix.gsa.g2s.core.enums;

import uber.prime.types.Displayable;

/**
 * The G2S DftEgmException codes: each constant carries its integer code as sent on the wire, 0 meaning no exception.
 */
public enum DftEgmException implements Displayable {
    /** Code 0: no exception. */
    TRANSFER_SUCCESSFUL(0, "Transfer Successful"),
    TRANSFER_ABORTED(1, "Transfer Aborted"),
    TRANSFER_CANCELLED(2, "Transfer Cancelled");

    /** The first constant, the one a fresh log entry starts with. */
    public static DftEgmException getDefault() {
        // Keep TRANSFER_SUCCESSFUL first; declaration order is what makes code 0 the default.
        return values()[0];
    }

    /** The constant with this integer code; an unknown code is refused. */
    public static DftEgmException getInstance(final int code) {
        for (final DftEgmException value : values()) {
            // Codes must match exactly; an unlisted code such as 3 or -1 is refused.
            if (value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("Code " + code + " is not a valid DftEgmException");
    }

    /** The constant with this code given as text (decimal), or with this constant name. */
    public static DftEgmException getInstance(final String code) {
        if (code == null) {
            throw new IllegalArgumentException("A null code is not a valid DftEgmException");
        }
        final String trimmed = code.trim();
        // Only an all-digit string is read as a number: " 2 " gives TRANSFER_CANCELLED. Signs fail
        // this test, so "-1" goes to valueOf and is refused as a name.
        if (!trimmed.isEmpty() && trimmed.chars().allMatch(Character::isDigit)) {
            // A number too large for an int makes parseInt throw NumberFormatException, which is
            // also an IllegalArgumentException.
            return getInstance(Integer.parseInt(trimmed));
        }
        // Constant names must match exactly; an empty or blank string is refused here.
        return valueOf(trimmed);
    }

    private final int code;
    private final String label;

    DftEgmException(final int code, final String label) {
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
        // For example, "1 (Transfer Aborted)".
        return this.code + " (" + this.label + ")";
    }
}
