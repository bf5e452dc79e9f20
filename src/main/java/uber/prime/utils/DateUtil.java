package uber.prime.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import uber.prime.exceptions.UberException;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.types.enums.TimeFormat;

/**
 * Date and time helpers: a controllable clock (an offset from the system clock and a current time zone),
 * xs:dateTime formatting and parsing, relative dates ("+30 minutes"), comparisons and duration text.
 * Durations are also held as Calendars in GMT whose time in milliseconds is the duration.
 */
public final class DateUtil {

    /** Seconds in a minute. */
    public static final int A_MINUTE_SECONDS = 60;
    /** Minutes in an hour. */
    public static final int B_HOUR_SECONDS = 60;

    /**
     * These are long so that products such as hours * HOUR are computed in long. For example, 1000
     * hours is 3,600,000,000 ms, which is past the int range.
     */
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** Largest time zone offset that xs:dateTime allows. */
    private static final long MAX_ZONE_OFFSET = 14 * HOUR;

    /**
     * Durations are formatted in GMT so that no zone offset shifts their clock fields.
     */
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    /** The epoch (1970-01-01T00:00:00Z): the "not set" value. */
    public static final Calendar ZERO_CALENDAR = newGmtCalendar(0L);
    /** 9999-12-31T23:59:59.999Z. */
    public static final Calendar FAR_IN_THE_FUTURE = newGmtCalendar(253402300799999L);

    /**
     * A unit of a time relative to now, with its display name and the pattern that reads such a
     * time ("+5 Minutes"): group 1 is the sign (may be absent), group 2 the amount.
     */
    public static final class PatternWrapper {
        private final String name;
        private final Pattern pattern;

        public PatternWrapper(final String name, final Pattern pattern) {
            this.name = name;
            this.pattern = pattern;
        }

        public String getName() {
            return name;
        }

        public Pattern getPattern() {
            return pattern;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** The units of the relative times parseDate accepts ("+30 Minutes", "-1 Days"). */
    public static final List<PatternWrapper> PATTERN_FORMATS = Collections.unmodifiableList(List.of(
            unit("Milliseconds"), unit("Seconds"), unit("Minutes"), unit("Hours"), unit("Days"), unit("Weeks"),
            unit("Months"), unit("Years")));

    /** The date patterns parseDate accepts besides xs:dateTime and relative dates. */
    private static final List<String> DATE_PATTERNS = List.of("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy");

    /**
     * Drops the last letter to get the singular, so "Minutes" accepts "5 minute" and "+5 MINUTES".
     * The sign is optional here.
     */
    private static PatternWrapper unit(final String name) {
        final String singular = name.substring(0, name.length() - 1);
        return new PatternWrapper(name, Pattern.compile("^\\s*([+-])?\\s*(\\d+)\\s*" + singular + "s?\\s*$",
                Pattern.CASE_INSENSITIVE));
    }

    /**
     * Unlike PATTERN_FORMATS, the sign is required. So "30 minutes" is not read as relative and
     * falls through to xs:dateTime and DATE_PATTERNS.
     */
    private static final Pattern RELATIVE = Pattern.compile(
            "^\\s*([+-])\\s*(\\d+)\\s*(milliseconds?|ms|seconds?|secs?|minutes?|mins?|hours?|days?|weeks?|months?|years?)\\s*$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Matches only at the very end, so a date-only text like "2026-12-12" does not count its last
     * "-12" as a zone.
     */
    private static final Pattern ZONE_SUFFIX = Pattern.compile("(Z|[+-]\\d{2}:\\d{2})$");

    /**
     * Volatile, so a change made on one thread is seen by all others. For the long offset, this
     * also makes each read and write whole.
     */
    private static volatile long currentTimeOffset;
    private static volatile TimeZone currentTimeZone = TimeZone.getDefault();
    private static volatile boolean displayZAsDoubleZero;

    private static final DatatypeFactory DATATYPE_FACTORY;

    static {
        try {
            // Created once. If this fails, class initialisation fails and DateUtil cannot be used
            // at all.
            DATATYPE_FACTORY = DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private DateUtil() {
    }

    private static Calendar newGmtCalendar(final long millis) {
        final Calendar cal = new GregorianCalendar(GMT, Locale.US);
        cal.setTimeInMillis(millis);
        return cal;
    }

    // ------------------------------------------------------------------ the clock

    /** Now in milliseconds, with the clock offset applied. */
    public static long getCurrentTimeMillis() {
        // The offset is added on every call, so the adjusted clock keeps running. Set to noon, it
        // answers noon plus 5 s five seconds later.
        return System.currentTimeMillis() + currentTimeOffset;
    }

    /** Now (with the clock offset) in the current time zone. */
    public static Calendar newInstance() {
        final Calendar cal = Calendar.getInstance(currentTimeZone, Locale.US);
        cal.setTimeInMillis(getCurrentTimeMillis());
        return cal;
    }

    /** Now from the system clock, without the offset. */
    public static Calendar newInstanceRaw() {
        // Ignores the offset but still uses the current time zone.
        return Calendar.getInstance(currentTimeZone, Locale.US);
    }

    /** Sets the clock so that now is the given time. */
    public static void setCurrentTime(final Calendar now) {
        // Worked example: if the system clock reads 1,000,000 and now is 400,000, the offset is
        // -600,000.
        currentTimeOffset = now.getTimeInMillis() - System.currentTimeMillis();
    }

    /** Sets the clock offset from the system clock, in milliseconds. */
    public static void setCurrentTimeOffset(final long offset) {
        currentTimeOffset = offset;
    }

    public static long getCurrentTimeOffset() {
        return currentTimeOffset;
    }

    /** The clock offset as signed text, e.g. -00:00:01.500. */
    public static String getCurrentTimeOffSetAsString() {
        final long offset = currentTimeOffset;
        // For example, -1500 gives "-00:00:01.500".
        return (offset < 0 ? "-" : "+") + deltaInHHMMSSmmm(Math.abs(offset));
    }

    /** Sets the current time zone (also the JVM default) by id, e.g. "GMT-05:00" or "America/New_York". */
    public static void setCurrentTimeZone(final String timeZoneId) {
        // An unknown id gives GMT rather than an error.
        final TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        currentTimeZone = tz;
        // Also changes the JVM default, so every Calendar and SimpleDateFormat created afterwards
        // in the process uses this zone.
        TimeZone.setDefault(tz);
    }

    /** When true, UTC is written as +00:00 instead of Z. */
    public static void setDisplayZTimezoneAsDoubleZero(final boolean value) {
        displayZAsDoubleZero = value;
    }

    // ------------------------------------------------------------------ instances

    /** A copy of cal (null answers null). */
    public static Calendar newInstance(final Calendar cal) {
        // Clones so that changing the result leaves cal untouched.
        return cal == null ? null : (Calendar) cal.clone();
    }

    public static Calendar newInstance(final Date date) {
        if (date == null) {
            return null;
        }
        final Calendar cal = Calendar.getInstance(currentTimeZone, Locale.US);
        cal.setTime(date);
        return cal;
    }

    public static Calendar newInstance(final long millis) {
        final Calendar cal = Calendar.getInstance(currentTimeZone, Locale.US);
        cal.setTimeInMillis(millis);
        return cal;
    }

    /** The xs:dateTime text as a calendar (see parseXML); null for null. */
    public static Calendar newInstance(final String xmlDateTime) {
        return xmlDateTime == null ? null : parseXML(xmlDateTime);
    }

    public static Calendar newInstance(final XMLGregorianCalendar xml) {
        return xml == null ? null : xml.toGregorianCalendar();
    }

    /** A duration as a GMT calendar, e.g. newInstance(0, 0, 30, 0) is 30 seconds. */
    public static Calendar newInstance(final int hours, final int minutes, final int seconds, final int millis) {
        // Computed in long. For example, newInstance(1, 30, 0, 0) is 5,400,000 ms.
        return newGmtCalendar(hours * HOUR + minutes * MINUTE + seconds * SECOND + millis);
    }

    public static XMLGregorianCalendar getXMLInstance() {
        return getXMLInstance(newInstance());
    }

    public static XMLGregorianCalendar getXMLInstance(final Calendar cal) {
        if (cal == null) {
            return null;
        }
        // Copies into a GregorianCalendar with the same zone and instant, because the factory
        // takes only a GregorianCalendar. The zone offset is kept in the XML value.
        final GregorianCalendar gc = new GregorianCalendar(cal.getTimeZone(), Locale.US);
        gc.setTimeInMillis(cal.getTimeInMillis());
        return DATATYPE_FACTORY.newXMLGregorianCalendar(gc);
    }

    public static boolean isZero(final Calendar cal) {
        // Null counts as zero; the epoch is the "not set" value.
        return cal == null || cal.getTimeInMillis() == 0L;
    }

    // ------------------------------------------------------------------ xs:dateTime

    /** Now as xs:dateTime. */
    public static String formatXML() {
        return formatXML(newInstance());
    }

    /** cal as xs:dateTime with milliseconds and its zone, e.g. 2026-12-12T08:30:00.000-05:00. */
    public static String formatXML(final Calendar cal) {
        return formatXML(cal, true);
    }

    /** The date as xs:dateTime in the current time zone ("" for null). */
    public static String formatXML(final Date date) {
        return date == null ? "" : formatXML(newInstance(date));
    }

    /** The time in milliseconds as xs:dateTime in the current time zone. */
    public static String formatXML(final long millis) {
        return formatXML(newInstance(millis));
    }

    /** cal as xs:dateTime, with or without milliseconds. */
    public static String formatXML(final Calendar cal, final boolean withMilliseconds) {
        if (cal == null) {
            return "";
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. XXX writes
        // "Z" for a zero offset and ±hh:mm otherwise.
        final SimpleDateFormat f = new SimpleDateFormat(
                withMilliseconds ? "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" : "yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        f.setTimeZone(cal.getTimeZone());
        // The new calendar carries the same zone, so the zone set above still holds after it
        // replaces the formatter's calendar.
        f.setCalendar(new GregorianCalendar(cal.getTimeZone(), Locale.US));
        final String text = f.format(cal.getTime());
        // For example, ...T13:30:00.000Z becomes ...T13:30:00.000+00:00.
        return displayZAsDoubleZero && text.endsWith("Z") ? text.substring(0, text.length() - 1) + "+00:00" : text;
    }

    /**
     * Parses xs:dateTime. A value without a zone is read in the current time zone. Throws
     * IllegalArgumentException when the text is not an xs:dateTime.
     */
    public static Calendar parseXML(final String text) {
        ValidateUtils.notNull(text, "The date text cannot be null");
        // Surrounding spaces are allowed. Lexically invalid text makes the factory throw
        // IllegalArgumentException, which parseXMLSilent and parseDate catch.
        final XMLGregorianCalendar xml = DATATYPE_FACTORY.newXMLGregorianCalendar(text.trim());
        // "2026-12-12" is valid lexically but is an xs:date, so it is rejected here and parseDate
        // goes on to DATE_PATTERNS.
        if (xml.getXMLSchemaType() != DatatypeConstants.DATETIME) {
            throw new IllegalArgumentException("Not an xs:dateTime: " + text);
        }
        // A null zone makes the conversion use the offset written in the text. Only zoneless text
        // is read in currentTimeZone.
        final TimeZone zone = xml.getTimezone() == DatatypeConstants.FIELD_UNDEFINED ? currentTimeZone : null;
        return xml.toGregorianCalendar(zone, Locale.US, null);
    }

    /** Parses xs:dateTime, answering defaultValue when the text is empty or not a date. */
    public static Calendar parseXMLSilent(final String text, final Calendar defaultValue) {
        if (text == null || text.trim().isEmpty()) {
            return defaultValue;
        }
        try {
            return parseXML(text);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /** The fixed-offset zone written at the end of an xs:dateTime (the current zone when it has none). */
    public static TimeZone computeTimeZone(final String xmlDate) {
        // Null is treated as empty, which never matches and answers the current zone.
        final Matcher m = ZONE_SUFFIX.matcher(xmlDate == null ? "" : xmlDate.trim());
        if (!m.find()) {
            return currentTimeZone;
        }
        final String zone = m.group(1);
        // "GMT+05:30" is a custom fixed-offset zone with no daylight saving time.
        return "Z".equals(zone) ? TimeZone.getTimeZone("GMT") : TimeZone.getTimeZone("GMT" + zone);
    }

    /** Like computeTimeZone, but always a zone without daylight saving time. */
    public static TimeZone computeTimeZoneDSTOff(final String xmlDate) {
        final TimeZone tz = computeTimeZone(xmlDate);
        // Keeps the raw offset and drops the DST rules. A current zone such as America/New_York
        // answers a fixed -05:00 all year.
        return new SimpleTimeZone(tz.getRawOffset(), tz.getID());
    }

    /** The zone for an offset written as +hh:mm or -hh:mm. */
    public static TimeZone toTimeZone(final String offset) throws UberException {
        // Only the exact form passes; "+5:00", "Z" and "+0530" are rejected.
        if (offset == null || !offset.trim().matches("[+-]\\d{2}:\\d{2}")) {
            throw new UberException("Not a time zone offset (+hh:mm): " + offset);
        }
        return TimeZone.getTimeZone("GMT" + offset.trim());
    }

    /** An offset in milliseconds written as +hh:mm or -hh:mm. */
    public static String toTimeZoneOffsetFromMilliSeconds(final long offset) throws UberException {
        // Allows at most ±14:00 and whole minutes. For example, -19,800,000 ms gives "-05:30".
        if (Math.abs(offset) > MAX_ZONE_OFFSET || offset % MINUTE != 0) {
            throw new UberException("Not a time zone offset: " + offset + " ms");
        }
        final long abs = Math.abs(offset);
        return String.format("%s%02d:%02d", offset < 0 ? "-" : "+", abs / HOUR, (abs % HOUR) / MINUTE);
    }

    // ------------------------------------------------------------------ other parsing and formatting

    /**
     * Parses a date: xs:dateTime, one of DATE_PATTERNS, or a time relative to now such as "+30 minutes"
     * or "-1 day". Throws IllegalArgumentException when the text is none of these.
     */
    public static Calendar parseDate(final String text) {
        return parseDate(newInstance(), text);
    }

    /** Like parseDate(String); relative dates are relative to base. */
    public static Calendar parseDate(final Calendar base, final String text) {
        ValidateUtils.notNull(text, "The date text cannot be null");
        // Relative text is tried first. The pattern allows surrounding spaces, so text need not be
        // trimmed for it.
        final Matcher m = RELATIVE.matcher(text);
        if (m.matches()) {
            // An amount beyond the int range, such as "+3000000000 ms", throws
            // NumberFormatException. That is an IllegalArgumentException, so the documented
            // contract holds.
            final int amount = Integer.parseInt(m.group(2)) * ("-".equals(m.group(1)) ? -1 : 1);
            // Calendar.add keeps calendar rules. "+1 month" from Jan 31 ends on the last day of
            // February, and "+1 day" across a DST change keeps the wall-clock time.
            return add(base, toCalendarField(m.group(3).toLowerCase(Locale.ROOT)), amount);
        }
        try {
            return parseXML(text);
        } catch (IllegalArgumentException e) {
            // try the patterns
        }
        for (String p : DATE_PATTERNS) {
            // Patterns are tried in list order on the trimmed text. The round-trip check in
            // parsePattern makes only the exact pattern match.
            final Calendar cal = parsePattern(text.trim(), p);
            if (cal != null) {
                return cal;
            }
        }
        throw new IllegalArgumentException("Not a date: " + text);
    }

    /** Success when the text is a date in one of DATE_PATTERNS; otherwise an error naming the patterns. */
    public static APICallResult isValidPatternDate(final String text) {
        if (text != null) {
            for (String p : DATE_PATTERNS) {
                if (parsePattern(text.trim(), p) != null) {
                    return new APICallResult();
                }
            }
        }
        final StringBuilder patterns = new StringBuilder();
        for (String p : DATE_PATTERNS) {
            patterns.append(patterns.length() == 0 ? "" : ", ").append(p);
        }
        return new APICallResult(true, "'" + text + "' is not a date in one of the formats " + patterns, text);
    }

    private static Calendar parsePattern(final String text, final String pattern) {
        final SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient parsing rejects 2026-02-30.
        f.setLenient(false);
        // Pattern dates have no zone, so they are read in the current time zone.
        f.setTimeZone(currentTimeZone);
        try {
            final Date d = f.parse(text);
            // Parsing stops at the first unused character. The round trip rejects partial matches:
            // "2026-12-12 08:30:00" under "yyyy-MM-dd" formats back to "2026-12-12" and fails. It
            // also rejects unpadded text such as "2026-1-5".
            return f.format(d).equals(text) ? newInstance(d) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Receives the lowercased unit from RELATIVE only. Anything not matched earlier must be "year"
     * or "years".
     */
    private static int toCalendarField(final String unit) {
        if (unit.startsWith("ms") || unit.startsWith("milli")) {
            return Calendar.MILLISECOND;
        }
        if (unit.startsWith("sec")) {
            return Calendar.SECOND;
        }
        if (unit.startsWith("min")) {
            return Calendar.MINUTE;
        }
        if (unit.startsWith("hour")) {
            return Calendar.HOUR_OF_DAY;
        }
        if (unit.startsWith("day")) {
            return Calendar.DAY_OF_MONTH;
        }
        if (unit.startsWith("week")) {
            // Adding one to WEEK_OF_YEAR moves the date 7 days.
            return Calendar.WEEK_OF_YEAR;
        }
        return unit.startsWith("month") ? Calendar.MONTH : Calendar.YEAR;
    }

    /** Now as yyyy-MM-dd HH:mm:ss.SSS. */
    public static String format() {
        return format(newInstance());
    }

    /** cal as yyyy-MM-dd HH:mm:ss.SSS ("" for null). */
    public static String format(final Calendar cal) {
        return format(cal, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** cal in the SimpleDateFormat pattern, in the calendar's zone ("" for null). */
    public static String format(final Calendar cal, final String pattern) {
        if (cal == null) {
            return "";
        }
        final SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(cal.getTimeZone());
        return f.format(cal.getTime());
    }

    /** A duration calendar in the time format, e.g. 01:30 for MM_SS. */
    public static String formatForGui(final Calendar duration, final TimeFormat format) {
        // A null duration is formatted as 0 ms.
        return formatMilliseconds(format, duration == null ? 0L : duration.getTimeInMillis());
    }

    /** A duration in milliseconds in the time format, e.g. 01:30 for MM_SS. */
    public static String formatForGui(final long milliseconds, final TimeFormat format) {
        return formatMilliseconds(format, milliseconds);
    }

    /** A duration in milliseconds in the time format. */
    public static String formatMilliseconds(final TimeFormat format, final long milliseconds) {
        final SimpleDateFormat f = new SimpleDateFormat(format.getFormat(), Locale.US);
        // GMT makes 90,000 ms print as 00:01:30 whatever the current time zone.
        f.setTimeZone(GMT);
        return f.format(new Date(milliseconds));
    }

    /** cal as xs:dateTime ("null" for null), for toString and equality on text. */
    public static String toCalString(final Calendar cal) {
        return cal == null ? "null" : formatXML(cal);
    }

    // ------------------------------------------------------------------ arithmetic and comparison

    /** A copy of cal with amount added to the Calendar field. */
    public static Calendar add(final Calendar cal, final int field, final int amount) {
        final Calendar result = newInstance(cal);
        result.add(field, amount);
        return result;
    }

    /** A copy of cal plus the duration. */
    public static Calendar add(final Calendar cal, final UberDuration duration) {
        final Calendar result = newInstance(cal);
        // Plain millisecond addition, unlike add(field): adding 24 hours across a DST change
        // shifts the wall-clock time by the DST difference.
        result.setTimeInMillis(cal.getTimeInMillis() + duration.asMilliseconds());
        return result;
    }

    /** True when now is after cal. */
    public static boolean after(final Calendar cal) {
        // Uses the adjusted clock, not the system clock.
        return getCurrentTimeMillis() > cal.getTimeInMillis();
    }

    /** True when a is after b. */
    public static boolean after(final Calendar a, final Calendar b) {
        return a.getTimeInMillis() > b.getTimeInMillis();
    }

    public static boolean afterOrEquals(final Calendar a, final Calendar b) {
        return a.getTimeInMillis() >= b.getTimeInMillis();
    }

    /** True when now is before cal. */
    public static boolean before(final Calendar cal) {
        return getCurrentTimeMillis() < cal.getTimeInMillis();
    }

    /** True when a is before b. */
    public static boolean before(final Calendar a, final Calendar b) {
        return a.getTimeInMillis() < b.getTimeInMillis();
    }

    /** True when now is before cal. */
    public static boolean isNowLessThan(final Calendar cal) {
        return before(cal);
    }

    /** The earliest of the non-null calendars (null when all are null). */
    public static Calendar getEarliest(final Calendar... calendars) {
        Calendar result = null;
        for (Calendar c : calendars) {
            // Calendar.before compares instants and is strict, so on a tie the earlier argument is
            // kept.
            if (c != null && (result == null || c.before(result))) {
                result = c;
            }
        }
        return result;
    }

    /** a minus b in milliseconds. */
    public static long getDeltaInMillis(final Calendar a, final Calendar b) {
        return a.getTimeInMillis() - b.getTimeInMillis();
    }

    // ------------------------------------------------------------------ duration text

    /** e.g. "2 days, 3 hours, 4 minutes, 5 seconds" (milliseconds too when withMillis). */
    public static String getDurationBreakdown(final long milliseconds, final boolean withMillis) {
        final long ms = Math.abs(milliseconds);
        // The sign is written once, and the parts come from the absolute value. For example,
        // -90,061,001 ms gives "-1 days, 1 hours, 1 minutes, 1 seconds".
        final StringBuilder sb = new StringBuilder(milliseconds < 0 ? "-" : "");
        sb.append(ms / DAY).append(" days, ").append((ms % DAY) / HOUR).append(" hours, ")
                .append((ms % HOUR) / MINUTE).append(" minutes, ").append((ms % MINUTE) / SECOND).append(" seconds");
        if (withMillis) {
            sb.append(", ").append(ms % SECOND).append(" milliseconds");
        }
        return sb.toString();
    }

    /** a minus b in words, e.g. "1 day 2 hours 3 minutes 4 seconds 5 milliseconds". */
    public static String deltaEnglishInDDHHMMSSmmm(final Calendar a, final Calendar b) {
        final long delta = getDeltaInMillis(a, b);
        final long ms = Math.abs(delta);
        return (delta < 0 ? "-" : "") + plural(ms / DAY, "day") + " " + plural((ms % DAY) / HOUR, "hour") + " "
                + plural((ms % HOUR) / MINUTE, "minute") + " " + plural((ms % MINUTE) / SECOND, "second") + " "
                + plural(ms % SECOND, "millisecond");
    }

    private static String plural(final long n, final String unit) {
        // Only exactly 1 is singular; 0 gives "0 days".
        return n + " " + unit + (n == 1 ? "" : "s");
    }

    /** The time from start until now as DD:HH:MM. */
    public static String deltaInDDHHMM(final Calendar start) {
        return deltaInDDHHMM(newInstance(), start);
    }

    /** a minus b as DD:HH:MM. */
    public static String deltaInDDHHMM(final Calendar a, final Calendar b) {
        final long delta = getDeltaInMillis(a, b);
        final long ms = Math.abs(delta);
        // Days have no upper limit, and %02d widens, so 123 days prints as "123:00:00".
        return String.format("%s%02d:%02d:%02d", delta < 0 ? "-" : "", ms / DAY, (ms % DAY) / HOUR,
                (ms % HOUR) / MINUTE);
    }

    /** A duration as DD:HH:MM:SS. */
    public static String deltaInDDHHMMSS(final long milliseconds) {
        final long ms = Math.abs(milliseconds);
        return String.format("%s%02d:%02d:%02d:%02d", milliseconds < 0 ? "-" : "", ms / DAY, (ms % DAY) / HOUR,
                (ms % HOUR) / MINUTE, (ms % MINUTE) / SECOND);
    }

    /** a minus b as DD:HH:MM:SS. */
    public static String deltaInDDHHMMSS(final Calendar a, final Calendar b) {
        return deltaInDDHHMMSS(getDeltaInMillis(a, b));
    }

    /** a minus b as DD:HH:MM:SS followed by a label, e.g. "00:00:00:30 time to run". */
    public static String deltaInDDHHMMSS(final Calendar a, final Calendar b, final String label) {
        return deltaInDDHHMMSS(a, b) + " " + label;
    }

    /** A duration as DD:HH:MM:SS.mmm. */
    public static String deltaInDDHHMMSSmmm(final long milliseconds) {
        // The milliseconds come from the absolute value so the sign appears only once. For
        // example, -1500 gives "-00:00:00:01.500".
        return deltaInDDHHMMSS(milliseconds) + String.format(".%03d", Math.abs(milliseconds) % SECOND);
    }

    /** a minus b as HH:MM:SS (hours may exceed 24). */
    public static String deltaInHHMMSS(final Calendar a, final Calendar b) {
        final long delta = getDeltaInMillis(a, b);
        final long ms = Math.abs(delta);
        // Hours are not folded into days: 90,000,000 ms gives "25:00:00".
        return String.format("%s%02d:%02d:%02d", delta < 0 ? "-" : "", ms / HOUR, (ms % HOUR) / MINUTE,
                (ms % MINUTE) / SECOND);
    }

    /** A duration as HH:MM:SS.mmm (hours may exceed 24). */
    public static String deltaInHHMMSSmmm(final long milliseconds) {
        final long ms = Math.abs(milliseconds);
        return String.format("%s%02d:%02d:%02d.%03d", milliseconds < 0 ? "-" : "", ms / HOUR, (ms % HOUR) / MINUTE,
                (ms % MINUTE) / SECOND, ms % SECOND);
    }

    /** A duration calendar as HH:MM:SS.mmm. */
    public static String deltaInHHMMSSmmm(final Calendar duration) {
        return deltaInHHMMSSmmm(duration == null ? 0L : duration.getTimeInMillis());
    }
}
