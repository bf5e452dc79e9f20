package com.caldanix.gsa.g2s.core.enums;

import uber.prime.types.Displayable;

/**
 * The G2S G2SOptionConfigOptionChangeException codes: each constant carries its integer code as sent on the wire, 0 meaning no exception.
 */
public enum G2SOptionConfigOptionChangeException implements Displayable {
    /** Code 0: no exception. */
    NO_EXCEPTION(0, "No Exception"),
    UNDEFINED_EXCEPTION(99, "Undefined Exception"),
    /**
     * Code 1 is declared after 99. The order is free because getInstance(int) checks every
     * constant, but codes must not repeat.
     */
    HOST_AUTHORIZATION_TIMEOUT(1, "Host Authorization Timeout");

    /** The first constant, the one a fresh log entry starts with. */
    public static G2SOptionConfigOptionChangeException getDefault() {
        // This returns NO_EXCEPTION only while it is declared first.
        return values()[0];
    }

    /** The constant with this integer code; an unknown code is refused. */
    public static G2SOptionConfigOptionChangeException getInstance(final int code) {
        for (final G2SOptionConfigOptionChangeException value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        // A NumberFormatException from parseInt also reaches callers, and it is itself an
        // IllegalArgumentException.
        throw new IllegalArgumentException("Code " + code + " is not a valid G2SOptionConfigOptionChangeException");
    }

    /** The constant with this code given as text (decimal), or with this constant name. */
    public static G2SOptionConfigOptionChangeException getInstance(final String code) {
        if (code == null) {
            throw new IllegalArgumentException("A null code is not a valid G2SOptionConfigOptionChangeException");
        }
        final String trimmed = code.trim();
        // " 99 " is trimmed and parsed to UNDEFINED_EXCEPTION. The empty check keeps a blank
        // string away from parseInt.
        if (!trimmed.isEmpty() && trimmed.chars().allMatch(Character::isDigit)) {
            return getInstance(Integer.parseInt(trimmed));
        }
        return valueOf(trimmed);
    }

    private final int code;
    private final String label;

    G2SOptionConfigOptionChangeException(final int code, final String label) {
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
        // Both UNDEFINED_EXCEPTION and HOST_AUTHORIZATION_TIMEOUT answer false.
        return this.code == 0;
    }

    @Override
    public String toDisplayable() {
        return this.code + " (" + this.label + ")";
    }
}
