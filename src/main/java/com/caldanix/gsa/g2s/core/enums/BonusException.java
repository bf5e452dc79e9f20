package com.caldanix.gsa.g2s.core.enums;

import uber.prime.types.Displayable;

/**
 * The G2S BonusException codes: each constant carries its integer code as sent on the wire, 0 meaning no exception.
 */
public enum BonusException implements Displayable {
    /**
     * The constants are not in code order, and lookups go by the code field, never by ordinal.
     * NO_ADDITIONAL_INFORMATION must stay first because getDefault returns the first.
     */
    NO_ADDITIONAL_INFORMATION(0, "No Additional Information"),
    BONUS_FAILED3(3, "Bonus Failed"),
    BONUS_FAILED2(2, "Bonus Failed"),
    BONUS_FAILED1(1, "Bonus Failed"),
    MTJ_FAILED6(6, "Mtj Failed"),
    WAGER_MATCH4(4, "Wager Match");

    /** The first constant, the one a fresh log entry starts with. */
    public static BonusException getDefault() {
        return values()[0];
    }

    /** The constant with this integer code; an unknown code is refused. */
    public static BonusException getInstance(final int code) {
        for (final BonusException value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("Code " + code + " is not a valid BonusException");
    }

    /** The constant with this code given as text (decimal), or with this constant name. */
    public static BonusException getInstance(final String code) {
        if (code == null) {
            throw new IllegalArgumentException("A null code is not a valid BonusException");
        }
        final String trimmed = code.trim();
        // Only unsigned digit strings go to the code lookup: " 3 " gives BONUS_FAILED3. "-1" and
        // "" fall through to valueOf and are refused there. Too many digits overflow int, and
        // parseInt throws NumberFormatException.
        if (!trimmed.isEmpty() && trimmed.chars().allMatch(Character::isDigit)) {
            return getInstance(Integer.parseInt(trimmed));
        }
        // This is the exact, case-sensitive constant name after trimming.
        return valueOf(trimmed);
    }

    private final int code;
    private final String label;

    BonusException(final int code, final String label) {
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
        // For example "3 (Bonus Failed)". The code is what tells apart the three constants that
        // share a label.
        return this.code + " (" + this.label + ")";
    }
}
