package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Base64;

import uber.prime.types.Displayable;
import uber.prime.utils.BASE64Util;

/**
 * The salt of a G2S hash or signature: a byte string, shown in base 64.
 */
public final class G2sSalt implements Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    /** No salt. */
    public static final G2sSalt EMPTY = new G2sSalt(new byte[0]);

    private final byte[] bytes;

    public G2sSalt(final byte[] bytes) {
        // Copied here and in getBytes, so changes to a caller's array never reach the salt. Null
        // gives an empty salt.
        this.bytes = (bytes == null) ? new byte[0] : bytes.clone();
    }

    /** A salt given in base 64 text; empty or null text gives no salt. */
    public G2sSalt(final String base64) {
        // Blank text, not only empty text, gives an empty salt without decoding.
        this((base64 == null || base64.trim().isEmpty()) ? new byte[0]
                : BASE64Util.decodeStrict(base64));
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares content, not array identity; hashCode uses the same bytes.
        return (obj instanceof G2sSalt) && Arrays.equals(((G2sSalt) obj).bytes, this.bytes);
    }

    public byte[] getBytes() {
        return this.bytes.clone();
    }

    /** The number of bytes. */
    public int getLength() {
        return this.bytes.length;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    public boolean isEmpty() {
        return this.bytes.length == 0;
    }

    @Override
    public String toDisplayable() {
        return Base64.getEncoder().encodeToString(this.bytes);
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
