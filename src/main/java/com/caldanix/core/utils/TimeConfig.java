package com.caldanix.core.utils;

import uber.prime.types.enums.TimeFormat;

/**
 * The process-wide pattern used to show and edit lengths of time given in milliseconds.
 */
public final class TimeConfig {

    /**
     * volatile, so a pattern set on one thread is seen by readers on any other thread without
     * locking.
     */
    private static volatile String format = TimeFormat.MM_SS.getFormat();

    private TimeConfig() {
    }

    /** The current pattern, "mm:ss" until another is set. */
    public static String getFormat() {
        return format;
    }

    /** Sets the pattern for every caller; a null or empty pattern is ignored. */
    public static void setFormat(final String newFormat) {
        if (newFormat != null && !newFormat.isEmpty()) {
            format = newFormat;
        }
    }
}
