package uber.prime.types.enums;

/**
 * The patterns used to show and edit lengths of time (in milliseconds), each with the largest value it can show.
 */
public enum TimeFormat {

    /**
     * 59 min 59 s = 3,540,000 + 59,000 = 3,599,000 ms.
     */
    MM_SS("mm:ss", 59L * 60_000L + 59_000L),
    HH_MM("HH:mm", 23L * 3_600_000L + 59L * 60_000L),
    /**
     * 23 h 59 min 59 s = 82,800,000 + 3,540,000 + 59,000 = 86,399,000 ms, one second short of a
     * day.
     */
    HH_MM_SS("HH:mm:ss", 23L * 3_600_000L + 59L * 60_000L + 59_000L),
    HH_MM_SSA("hh:mm:ss a", 23L * 3_600_000L + 59L * 60_000L + 59_000L),
    /**
     * Adds the 999 ms that .SSS can show: 86,399,999.
     */
    HH_MM_SS_SSS("HH:mm:ss.SSS", 23L * 3_600_000L + 59L * 60_000L + 59_999L);

    private final String format;
    private final long maxValue;

    TimeFormat(final String format, final long maxValue) {
        this.format = format;
        this.maxValue = maxValue;
    }

    /** The SimpleDateFormat pattern. */
    public String getFormat() {
        return this.format;
    }

    /** The largest number of milliseconds the pattern can show. */
    public long getMaxValue() {
        return this.maxValue;
    }

    /** The constant whose pattern (or name) is given; MM_SS when none matches. */
    public static TimeFormat getTimeFormat(final String format) {
        for (final TimeFormat value : values()) {
            if (value.format.equals(format) || value.name().equals(format)) {
                return value;
            }
        }
        // Unknown or null text falls back to MM_SS rather than failing.
        return MM_SS;
    }

    @Override
    public String toString() {
        return this.format;
    }
}
