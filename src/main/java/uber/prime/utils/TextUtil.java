package uber.prime.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.types.CharacterSet;

/**
 * String helpers: formatting, padding, trimming, XML escaping, hex text, money amounts held in
 * millicents (1 dollar = 100,000 millicents) and ${name} substitution from properties.
 */
public final class TextUtil {

    /** Millicents in one dollar. */
    private static final long MILLICENTS_PER_DOLLAR = 100_000L;

    /**
     * Matches ${name} where the name is non-empty and holds no '}'. "${}" is left as plain text.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

    private TextUtil() {
    }

    // ------------------------------------------------------------------ formatting

    /** String.format in the US locale; a bad format answers the format and arguments instead of throwing. */
    public static String format(final String format, final Object... args) {
        if (format == null) {
            return "null";
        }
        // With no arguments the format is answered unchanged, so "100%" is not read as a format
        // and cannot throw.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            // For example, format("%d", "x") answers "%d x".
            final StringBuilder sb = new StringBuilder(format);
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            return sb.toString();
        }
    }

    /** The text form of a value ("null" for null). */
    public static String newString(final Object o) {
        return String.valueOf(o);
    }

    /** The bytes decoded as UTF-8. */
    public static String newString(final byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String newString(final byte[] bytes, final int offset, final int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    public static String newString(final char[] chars, final int offset, final int length) {
        return new String(chars, offset, length);
    }

    /** The bytes decoded with the character set; null bytes answer "". */
    public static String newStringSilent(final byte[] bytes, final CharacterSet characterSet) {
        if (bytes == null) {
            return "";
        }
        return new String(bytes, characterSet == null ? StandardCharsets.UTF_8 : characterSet.getCharset());
    }

    /** The value with thousands separators, e.g. 1,234,567. */
    public static String formatWithCommas(final long value) {
        return String.format(Locale.US, "%,d", value);
    }

    /** A millicent amount as dollars with separators and 2 to 5 decimals, e.g. 1,234.50 or 0.00001. */
    public static String formatMillicents(final long millicents) {
        // Always two decimals, and up to five when needed: 123,450,000 answers 1,234.50 and 1
        // answers 0.00001.
        return newDecimalFormat("#,##0.00###").format(toDollars(millicents));
    }

    /** A millicent amount as dollars rounded to cents, e.g. $1,234.50. */
    public static String formatMillicentsAsDollars(final long millicents) {
        // Rounds HALF_UP to cents: 123,450,500 millicents (1,234.505 dollars) answers $1,234.51.
        final String text = newDecimalFormat("#,##0.00").format(toDollars(millicents).setScale(2, RoundingMode.HALF_UP));
        // DecimalFormat writes the minus sign first. It is dropped here and put before the $,
        // giving -$1,234.50.
        return millicents < 0 ? "-$" + text.substring(1) : "$" + text;
    }

    /** A millicent amount as dollars with all significant decimals, e.g. $1,234.50001. */
    public static String formatMillicentsAsDollarsFull(final long millicents) {
        final String text = formatMillicents(millicents);
        return millicents < 0 ? "-$" + text.substring(1) : "$" + text;
    }

    /** Parses a dollar amount ("$1,234.56", "0.00001", "12") into millicents. */
    public static long parseMeterValueAmount(final String amount) {
        // "$1,234.56" becomes 1234.56 × 100,000 = 123,456,000. Fractions of a millicent round
        // HALF_UP. Text that is not a number throws NumberFormatException. A result beyond the
        // long range throws ArithmeticException.
        final String text = amount.trim().replace("$", "").replace(",", "");
        return new BigDecimal(text).multiply(BigDecimal.valueOf(MILLICENTS_PER_DOLLAR))
                .setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    private static BigDecimal toDollars(final long millicents) {
        // 100,000 is 2^5 × 5^5, so the quotient always ends within five decimals and the exact
        // divide never throws.
        return BigDecimal.valueOf(millicents).divide(BigDecimal.valueOf(MILLICENTS_PER_DOLLAR));
    }

    private static DecimalFormat newDecimalFormat(final String pattern) {
        // US symbols keep '.' and ',' whatever the default locale is.
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    // ------------------------------------------------------------------ padding and trimming

    /** The value left-padded with zeros to width characters. */
    public static String padLeftZero(final long value, final int width) {
        return padLeft(Long.toString(value), width, '0');
    }

    public static String padLeftZero(final String value, final int width) {
        return padLeft(value, width, '0');
    }

    /** Same as padLeftZero. */
    public static String zeroPad(final long value, final int width) {
        return padLeftZero(value, width);
    }

    /** The value left-padded with spaces to width characters. */
    public static String padLeft(final Object value, final int width) {
        return padLeft(String.valueOf(value), width, ' ');
    }

    private static String padLeft(final String value, final int width, final char pad) {
        final StringBuilder sb = new StringBuilder();
        // A value already width or longer is answered whole, never cut. For example,
        // padLeftZero(42, 5) answers 00042.
        for (int i = value.length(); i < width; i++) {
            sb.append(pad);
        }
        return sb.append(value).toString();
    }

    /** The trimmed string; null answers "". */
    public static String trim(final String s) {
        return s == null ? "" : s.trim();
    }

    /** Removes any of the given characters from the end of s. */
    public static String trimRight(final String s, final String characters) {
        if (s == null) {
            return "";
        }
        int end = s.length();
        // The scan stops at the first character not in the set. For example, trimRight("1.500",
        // "0") answers "1.5".
        while (end > 0 && characters.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(0, end);
    }

    /** At most maxLength leading characters of s. */
    public static String substring(final String s, final int maxLength) {
        if (s == null) {
            return "";
        }
        return s.length() <= maxLength ? s : s.substring(0, maxLength);
    }

    /** s with every occurrence of text removed. */
    public static String remove(final String s, final String text) {
        // Unlike trim, a null s stays null here.
        return s == null ? null : s.replace(text, "");
    }

    /** s with every occurrence of c removed. */
    public static String removeAll(final String s, final char c) {
        return s == null ? null : s.replace(String.valueOf(c), "");
    }

    public static String reverse(final String s) {
        return s == null ? null : new StringBuilder(s).reverse().toString();
    }

    public static boolean containsCaseInsensitive(final String s, final String part) {
        // Locale.ROOT keeps lower-casing independent of the default locale (the Turkish dotted and
        // dotless i). An empty part matches any non-null s.
        return s != null && part != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Splits on a single character, keeping empty fields. */
    public static String[] split(final String s, final char separator) {
        // There is no regex and trailing empty fields are kept: "a,,b," answers ["a", "", "b", ""]
        // and "" answers [""].
        final List<String> result = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                result.add(s.substring(start, i));
                start = i + 1;
            }
        }
        result.add(s.substring(start));
        return result.toArray(new String[0]);
    }

    /** Joins the items with the separator. */
    public static String combine(final Collection<?> items, final char separator) {
        final StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                // The separator goes in only once some text has been written. A null collection
                // answers "".
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public static String combine(final String[] items, final char separator) {
        return combine(java.util.Arrays.asList(items), separator);
    }

    // ------------------------------------------------------------------ substitution

    /** Replaces each ${name} with the system property (or environment variable) of that name. */
    public static String substitute(final String text) {
        // Here the map and the system property lookup are the same source, so unknown names fall
        // through to the environment.
        return substitute(text, System.getProperties());
    }

    /** Replaces each ${name} with its value from the map, then system properties and environment. */
    public static String substitute(final String text, final Map<?, ?> values) {
        if (text == null) {
            return null;
        }
        final Matcher m = VARIABLE.matcher(text);
        final StringBuffer sb = new StringBuffer();
        while (m.find()) {
            final String name = m.group(1);
            // The lookup order is the map, then system properties, then the environment. A name
            // found nowhere keeps its ${name} text.
            Object value = values == null ? null : values.get(name);
            if (value == null) {
                value = System.getProperty(name);
            }
            if (value == null) {
                value = System.getenv(name);
            }
            // quoteReplacement stops '$' and '\' in a value from being read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static String substitute(final String text, final Properties values) {
        // The cast selects the Map overload. Without it the call resolves to this method again and
        // recurses.
        return substitute(text, (Map<?, ?>) values);
    }

    // ------------------------------------------------------------------ XML and hex

    /** Escapes the five XML special characters. */
    public static String encodeForXml(final String s) {
        if (s == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '&' -> sb.append("&amp;");
                case '"' -> sb.append("&quot;");
                case '\'' -> sb.append("&apos;");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Escapes a value for use inside an XML attribute (also tabs and line breaks). */
    public static String encodeForXmlAttribute(final String s) {
        // These become character references because XML attribute normalization turns literal tabs
        // and line breaks into spaces.
        return encodeForXml(s).replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
    }

    /** Upper-case hex of the bytes, cut to at most maxLength characters. */
    public static String toHexString(final byte[] bytes, final int maxLength) {
        if (bytes == null) {
            return "";
        }
        // Each byte takes two hex characters, so a maxLength of 8 shows the first 4 bytes.
        return substring(HexBinaryUtil.encodeHexBinary(bytes), maxLength);
    }

    /**
     * Upper-case hex of a value's bytes, cut to at most maxLength characters: text as UTF-8, other values
     * through their getBytes() (e.g. a salt), else their text.
     */
    public static String toHexString(final Object value, final int maxLength) {
        if (value == null) {
            return "";
        }
        if (value instanceof byte[]) {
            return toHexString((byte[]) value, maxLength);
        }
        // Text skips this step because String.getBytes() uses the platform charset. It goes to the
        // UTF-8 form below instead.
        if (!(value instanceof CharSequence)) {
            try {
                // Only a public no-argument getBytes counts. A missing method, one that throws, or
                // one that does not answer byte[] falls back to the text form.
                final Object bytes = value.getClass().getMethod("getBytes").invoke(value);
                if (bytes instanceof byte[]) {
                    return toHexString((byte[]) bytes, maxLength);
                }
            } catch (ReflectiveOperationException e) {
                // use the text form below
            }
        }
        return toHexString(value.toString().getBytes(StandardCharsets.UTF_8), maxLength);
    }

    /** Lines of 16 bytes: offset, hex and printable characters. */
    public static String[] hexDump(final byte[] bytes) {
        final List<String> lines = new ArrayList<>();
        if (bytes == null) {
            return new String[0];
        }
        for (int offset = 0; offset < bytes.length; offset += 16) {
            final StringBuilder hex = new StringBuilder();
            final StringBuilder text = new StringBuilder();
            // The last line gets three spaces per missing byte so the text column stays aligned.
            for (int i = offset; i < offset + 16; i++) {
                if (i < bytes.length) {
                    hex.append(String.format("%02X ", bytes[i] & 0xFF));
                    final char c = (char) (bytes[i] & 0xFF);
                    // Only printable ASCII, 0x20 to 0x7E, shows as itself. Every other byte shows
                    // as '.'.
                    text.append(c >= 0x20 && c < 0x7F ? c : '.');
                } else {
                    hex.append("   ");
                }
            }
            // Each line is the offset as 8 hex digits, two spaces, the hex column, a space, then
            // the text column. An empty array gives no lines.
            lines.add(String.format("%08X  %s %s", offset, hex, text));
        }
        return lines.toArray(new String[0]);
    }
}
