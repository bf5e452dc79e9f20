package com.caldanix.gsa.g2s.common.outcome;

/**
 * What the EGM told the host about how it will present an outcome (as text), for generators that take it into
 * account.
 */
public final class PresentationData {

    private final String data;

    public PresentationData(final String data) {
        // Null becomes the empty string, so getData and toString never yield null.
        this.data = (data == null) ? "" : data;
    }

    public String getData() {
        return this.data;
    }

    @Override
    public String toString() {
        return "PresentationData( " + this.data + " )";
    }
}
