package com.caldanix.common.io;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Reads the part of a file between a start offset and an end offset (both inclusive, in bytes);
 * an end offset below zero means the end of the file. Used to digest one component of a file.
 */
public class FilteredFileInputStream extends FilterInputStream {

    /** Bytes left to read; below zero when reading to the end of the file. */
    private long remaining;

    /**
     * @throws IOException when the file cannot be opened or the start offset lies beyond its end
     * @throws IllegalArgumentException when the offsets are out of order
     */
    public FilteredFileInputStream(final String fileName, final long startOffset, final long endOffset) throws IOException {
        super(new FileInputStream(fileName));
        if (startOffset < 0 || (endOffset >= 0 && endOffset < startOffset)) {
            this.in.close();
            throw new IllegalArgumentException("Bad offsets " + startOffset + ".." + endOffset + " for " + fileName);
        }
        final long skipped = this.in.skip(startOffset);
        if (skipped < startOffset) {
            this.in.close();
            throw new IOException("The start offset " + startOffset + " lies beyond the end of " + fileName);
        }
        this.remaining = endOffset < 0 ? -1 : endOffset - startOffset + 1;
    }

    @Override
    public int read() throws IOException {
        if (this.remaining == 0) {
            return -1;
        }
        final int b = this.in.read();
        if (b >= 0 && this.remaining > 0) {
            this.remaining--;
        }
        return b;
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        if (this.remaining == 0) {
            return -1;
        }
        final int wanted = this.remaining > 0 ? (int) Math.min(length, this.remaining) : length;
        final int count = this.in.read(buffer, offset, wanted);
        if (count > 0 && this.remaining > 0) {
            this.remaining -= count;
        }
        return count;
    }

    @Override
    public long skip(final long n) throws IOException {
        final long wanted = this.remaining >= 0 ? Math.min(n, this.remaining) : n;
        final long skipped = this.in.skip(wanted);
        if (this.remaining > 0) {
            this.remaining -= skipped;
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        final int available = this.in.available();
        return this.remaining >= 0 ? (int) Math.min(available, this.remaining) : available;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
