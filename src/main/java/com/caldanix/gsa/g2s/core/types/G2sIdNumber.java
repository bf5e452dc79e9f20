package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

import java.io.Serializable;
import java.util.Objects;

import uber.prime.types.Displayable;

/**
 * An id (card) number together with the kind of reader that read it; the pair is the key of a player or employee.
 */
public final class G2sIdNumber implements Comparable<G2sIdNumber>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    private final String idNumber;
    private final IdReaderType idReaderType;

    public G2sIdNumber(final String idNumber, final IdReaderType idReaderType) {
        this.idNumber = (idNumber == null) ? "" : idNumber.trim();
        this.idReaderType = Objects.requireNonNull(idReaderType, "idReaderType");
    }

    @Override
    public int compareTo(final G2sIdNumber other) {
        return getKey().compareTo(other.getKey());
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof G2sIdNumber) && ((G2sIdNumber) obj).getKey().equals(getKey());
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public IdReaderType getIdReaderType() {
        return this.idReaderType;
    }

    /** The reader type facet and the number, e.g. {@code G2S_magCard:12345678}. */
    public String getKey() {
        return this.idReaderType.getFacet() + ":" + this.idNumber;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    /** True when no number is given. */
    public boolean isEmpty() {
        return this.idNumber.isEmpty();
    }

    @Override
    public String toDisplayable() {
        return this.idNumber + " (" + this.idReaderType.getLabel() + ")";
    }

    @Override
    public String toString() {
        return getKey();
    }
}
