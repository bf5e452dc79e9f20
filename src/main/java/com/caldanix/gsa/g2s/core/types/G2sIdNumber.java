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

    /** The number and the reader type facet, e.g. {@code 12345678:G2S_magCard}, as the ID database keys its records. */
    public String getKey() {
        return this.idNumber + ":" + this.idReaderType.getFacet();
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
