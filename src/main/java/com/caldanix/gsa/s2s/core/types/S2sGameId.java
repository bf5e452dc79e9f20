/*
 * Gives a string identifier its own final type. getInstance returns null for null input but
 * accepts empty text, and equality, hashing and printing follow the wrapped value.
 */
package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.StringType;

/**
 * Identifier of a game.
 */
public final class S2sGameId extends StringType {

    /**
     * Created directly through the constructor with the empty string, which getInstance would also
     * accept.
     */
    public final static S2sGameId DEFAULT = new S2sGameId("");
    private static final long serialVersionUID = 1L;

    // ------------------------------------------------------------------------

    public static S2sGameId getInstance(String key) {
        // Null maps to null rather than to DEFAULT, so callers must check the result.
        if (key == null) {
            return null;
        }
        return new S2sGameId(key);
    }

    private S2sGameId(String value) {
        super(value);
    }

    // ------------------------------------------------------------------------
    // ------------------------------------------------------------------------

    @Override
    public boolean equals(Object obj) {
        // Other types and null return false.
        if (!(obj instanceof S2sGameId)) {
            return false;
        }
        return this.getValue().equals(((S2sGameId) obj).getValue());
    }

    @Override
    public int hashCode() {
        return this.getValue().hashCode();
    }

    @Override
    public String toString() {
        return this.getValue();
    }

}
