package com.caldanix.gsa.g2s.core.enums;

import uber.prime.types.Displayable;

/**
 * The G2S G2SDownloadTransferException codes: each constant carries its integer code as sent on the wire, 0 meaning no exception.
 */
public enum G2SDownloadTransferException implements Displayable {
    /**
     * Keep this first so getDefault yields the code-0 constant. The other constants are out of
     * code order, which lookups tolerate.
     */
    NO_EXCEPTIONS(0, "No Exceptions"),
    UNDEFINED_EXCEPTION(99, "Undefined Exception"),
    TRANSFER_ABORTED3(3, "Transfer Aborted"),
    TRANSFER_FAILED7(7, "Transfer Failed"),
    VALIDATION_FAILED(8, "Validation Failed"),
    TRANFER_REFUSED(9, "Tranfer Refused");

    /** The first constant, the one a fresh log entry starts with. */
    public static G2SDownloadTransferException getDefault() {
        return values()[0];
    }

    /** The constant with this integer code; an unknown code is refused. */
    public static G2SDownloadTransferException getInstance(final int code) {
        for (final G2SDownloadTransferException value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        // Codes 1, 2 and 4 to 6 have no constant and throw here, e.g. getInstance(5).
        throw new IllegalArgumentException("Code " + code + " is not a valid G2SDownloadTransferException");
    }

    /** The constant with this code given as text (decimal), or with this constant name. */
    public static G2SDownloadTransferException getInstance(final String code) {
        if (code == null) {
            throw new IllegalArgumentException("A null code is not a valid G2SDownloadTransferException");
        }
        final String trimmed = code.trim();
        if (!trimmed.isEmpty() && trimmed.chars().allMatch(Character::isDigit)) {
            // Text such as "7" goes through the int lookup to TRANSFER_FAILED7, while
            // "TRANSFER_FAILED7" itself goes through valueOf.
            return getInstance(Integer.parseInt(trimmed));
        }
        return valueOf(trimmed);
    }

    private final int code;
    private final String label;

    G2SDownloadTransferException(final int code, final String label) {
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
        // Output such as "8 (Validation Failed)" is for display only. getInstance does not parse
        // it back.
        return this.code + " (" + this.label + ")";
    }
}
