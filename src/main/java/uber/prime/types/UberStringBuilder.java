package uber.prime.types;

import java.util.IllegalFormatException;

/**
 * A growable text buffer with printf-style appending; a thin layer over StringBuilder.
 */
public final class UberStringBuilder implements CharSequence {

    private final StringBuilder sb;

    public UberStringBuilder() {
        this.sb = new StringBuilder();
    }

    public UberStringBuilder(final String initial) {
        this.sb = new StringBuilder(initial == null ? "null" : initial);
    }

    public UberStringBuilder append(final Object o) {
        this.sb.append(o);
        return this;
    }

    public UberStringBuilder append(final String s) {
        this.sb.append(s);
        return this;
    }

    public UberStringBuilder append(final CharSequence s) {
        this.sb.append(s);
        return this;
    }

    public UberStringBuilder append(final char c) {
        this.sb.append(c);
        return this;
    }

    public UberStringBuilder append(final int i) {
        this.sb.append(i);
        return this;
    }

    public UberStringBuilder append(final long l) {
        this.sb.append(l);
        return this;
    }

    public UberStringBuilder append(final double d) {
        this.sb.append(d);
        return this;
    }

    public UberStringBuilder append(final boolean b) {
        this.sb.append(b);
        return this;
    }

    public UberStringBuilder append(final char[] chars) {
        this.sb.append(chars);
        return this;
    }

    public UberStringBuilder append(final char[] chars, final int offset, final int len) {
        this.sb.append(chars, offset, len);
        return this;
    }

    /**
     * Appends the String.format rendering of the pattern and arguments; a pattern with no
     * arguments is still formatted, so "%n" becomes a line separator.
     */
    public UberStringBuilder printf(final String format, final Object... args) {
        try {
            this.sb.append(String.format(String.valueOf(format), args));
        } catch (IllegalFormatException e) {
            this.sb.append(format);
        }
        return this;
    }

    public boolean isEmpty() {
        return this.sb.length() == 0;
    }

    public void setLength(final int length) {
        this.sb.setLength(length);
    }

    @Override
    public int length() {
        return this.sb.length();
    }

    public int getLength() {
        return this.sb.length();
    }

    @Override
    public char charAt(final int index) {
        return this.sb.charAt(index);
    }

    public UberStringBuilder deleteCharAt(final int index) {
        this.sb.deleteCharAt(index);
        return this;
    }

    @Override
    public CharSequence subSequence(final int start, final int end) {
        return this.sb.subSequence(start, end);
    }

    @Override
    public String toString() {
        return this.sb.toString();
    }
}
