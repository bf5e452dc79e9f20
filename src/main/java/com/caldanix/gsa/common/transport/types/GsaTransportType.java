package com.caldanix.gsa.common.transport.types;

/**
 * The kinds of transport a GSA end point offers.
 */
public enum GsaTransportType {

    /** SOAP over HTTP. */
    SOAP("soap"),

    /** Web sockets. */
    WEB_SOCKET("webSocket");

    /**
     * The facet, e.g. "soap", is the text the options factory writes into a service line.
     */
    private final String facet;

    GsaTransportType(final String facet) {
        this.facet = facet;
    }

    /**
     * Gets the name used in transport options.
     *
     * @return the name
     */
    public String getFacet() {
        return this.facet;
    }
}
