package com.caldanix.core.types.enums;

import uber.prime.types.Displayable;

/**
 * Outcome of a verification step, shown to people by its display text.
 */
public enum Result implements Displayable {
    UNKNOWN("Unknown"),
    EMPTY(""),
    NOT_TESTED("Not Tested"),
    NOT_TESTABLE("Not Testable"),
    PASS("Pass"),
    FAIL("Fail");

    private final String text;

    Result(final String text) {
        this.text = text;
    }

    /** The constant whose display text or name is given (case ignored); UNKNOWN when none matches. */
    public static Result getInstance(final String text) {
        if (text == null) {
            return UNKNOWN;
        }
        for (final Result result : values()) {
            if (result.text.equalsIgnoreCase(text) || result.name().equalsIgnoreCase(text)) {
                return result;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toDisplayable() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
