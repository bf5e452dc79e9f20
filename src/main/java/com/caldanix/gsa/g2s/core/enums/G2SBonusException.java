package com.caldanix.gsa.g2s.core.enums;

import uber.prime.types.Displayable;

/**
 * The G2S G2SBonusException codes: each constant carries its integer code as sent on the wire, 0 meaning no exception.
 */
public enum G2SBonusException implements Displayable {
    /**
     * Must stay the first constant: getDefault returns values()[0], so moving it changes what a
     * fresh entry starts with.
     */
    COMMAND_SUCCESSFUL(0, "Command Successful"),
    /**
     * Declaration order need not follow the codes, because lookup scans every constant. Codes must
     * just stay unique.
     */
    BONUS_FAILED99(99, "Bonus Failed"),
    BONUS_CANCELED(100, "Bonus Canceled"),
    BONUS_FAILED4(4, "Bonus Failed"),
    BONUS_FAILED8(8, "Bonus Failed"),
    BONUS_FAILED3(3, "Bonus Failed");

    /** The first constant, the one a fresh log entry starts with. */
    public static G2SBonusException getDefault() {
        return values()[0];
    }

    /** The constant with this integer code; an unknown code is refused. */
    public static G2SBonusException getInstance(final int code) {
        for (final G2SBonusException value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        throw new IllegalArgumentException("Code " + code + " is not a valid G2SBonusException");
    }

    /** The constant with this code given as text (decimal), or with this constant name. */
    public static G2SBonusException getInstance(final String code) {
        if (code == null) {
            throw new IllegalArgumentException("A null code is not a valid G2SBonusException");
        }
        final String trimmed = code.trim();
        // Only all-digit text is parsed, so "-1" or "+4" falls through to valueOf and is refused.
        // Too many digits for an int raise NumberFormatException.
        if (!trimmed.isEmpty() && trimmed.chars().allMatch(Character::isDigit)) {
            return getInstance(Integer.parseInt(trimmed));
        }
        return valueOf(trimmed);
    }

    private final int code;
    private final String label;

    G2SBonusException(final int code, final String label) {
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

    /** The text of the exception, as reported with its code (the label). */
    public String getText() {
        return this.label;
    }

    /** True when the code is 0, meaning no exception. */
    public boolean isZero() {
        return this.code == 0;
    }

    @Override
    public String toDisplayable() {
        // Four constants share the label "Bonus Failed", so the code in front tells them apart,
        // e.g. "8 (Bonus Failed)".
        return this.code + " (" + this.label + ")";
    }
}
