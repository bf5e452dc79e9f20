package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;
import java.util.Objects;

import uber.prime.types.Displayable;

/**
 * A G2S error code (e.g. {@code G2S_APX008}) with its standard text, as offered to an operator who picks the error
 * to answer with.
 */
public final class G2sErrorCode implements Comparable<G2sErrorCode>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String errorCode;
    private final String errorText;

    public G2sErrorCode(final String errorCode, final String errorText) {
        this.errorCode = Objects.requireNonNull(errorCode, "errorCode");
        this.errorText = (errorText == null) ? "" : errorText;
    }

    @Override
    public int compareTo(final G2sErrorCode other) {
        return this.errorCode.compareTo(other.errorCode);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof G2sErrorCode) && ((G2sErrorCode) obj).errorCode.equals(this.errorCode);
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorText() {
        return this.errorText;
    }

    @Override
    public int hashCode() {
        return this.errorCode.hashCode();
    }

    @Override
    public String toDisplayable() {
        return this.errorCode + " - " + this.errorText;
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
